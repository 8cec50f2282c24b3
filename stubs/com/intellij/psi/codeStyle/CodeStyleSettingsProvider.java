package com.intellij.psi.codeStyle;

import com.intellij.lang.Language;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** Stand-in for the IntelliJ Platform's {@code CodeStyleSettingsProvider}: supplies custom settings and their page. */
public abstract class CodeStyleSettingsProvider {

    public CodeStyleSettingsProvider() {
    }

    public @Nullable CustomCodeStyleSettings createCustomSettings(@NotNull CodeStyleSettings settings) {
        return null;
    }

    public @Nullable Language getLanguage() {
        return null;
    }

    public @Nullable String getConfigurableDisplayName() {
        Language language = getLanguage();
        return language == null ? null : language.getDisplayName();
    }

    public abstract @NotNull CodeStyleConfigurable createConfigurable(@NotNull CodeStyleSettings settings,
                                                                      @NotNull CodeStyleSettings modelSettings);
}
