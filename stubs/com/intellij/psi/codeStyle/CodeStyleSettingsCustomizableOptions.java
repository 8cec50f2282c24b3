package com.intellij.psi.codeStyle;

import org.jetbrains.annotations.NotNull;

/** Stand-in for the IntelliJ Platform's {@code CodeStyleSettingsCustomizableOptions}: group titles and wrap labels. */
public final class CodeStyleSettingsCustomizableOptions {
    private static final CodeStyleSettingsCustomizableOptions INSTANCE = new CodeStyleSettingsCustomizableOptions();

    /**
     * Fixed English text here; the platform's come from a message bundle.
     */
    public final String SPACES_OTHER = "Other";
    public final String BLANK_LINES = "Blank Lines";
    public final String WRAPPING_CALL_CHAIN = "Chained method calls";
    /** Labels matching {@link CodeStyleSettingsCustomizable#WRAP_VALUES} by position. */
    public final String[] WRAP_OPTIONS = {"Do not wrap", "Wrap if long", "Chop down if long", "Wrap always"};

    private CodeStyleSettingsCustomizableOptions() {
    }

    public static @NotNull CodeStyleSettingsCustomizableOptions getInstance() {
        return INSTANCE;
    }
}
