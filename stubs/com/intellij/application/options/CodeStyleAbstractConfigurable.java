/*
 * Holds a page's settings and name; unlike the platform class, never calls createPanel to build a
 * UI.
 */
package com.intellij.application.options;

import com.intellij.psi.codeStyle.CodeStyleConfigurable;
import com.intellij.psi.codeStyle.CodeStyleSettings;

import org.jetbrains.annotations.NotNull;

/** Stand-in for the IntelliJ Platform's {@code CodeStyleAbstractConfigurable}: a settings page that creates its panel. */
public abstract class CodeStyleAbstractConfigurable implements CodeStyleConfigurable {
    private final CodeStyleSettings currentSettings;
    private final CodeStyleSettings modelSettings;
    private final String displayName;

    public CodeStyleAbstractConfigurable(@NotNull CodeStyleSettings settings,
                                         @NotNull CodeStyleSettings modelSettings,
                                         String displayName) {
        this.currentSettings = settings;
        this.modelSettings = modelSettings;
        this.displayName = displayName;
    }

    protected abstract CodeStyleAbstractPanel createPanel(@NotNull CodeStyleSettings settings);

    public @NotNull CodeStyleSettings getCurrentSettings() {
        return currentSettings;
    }

    public String getDisplayName() {
        return displayName;
    }
}
