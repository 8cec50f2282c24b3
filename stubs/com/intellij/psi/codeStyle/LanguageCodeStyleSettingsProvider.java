package com.intellij.psi.codeStyle;

import com.intellij.application.options.IndentOptionsEditor;
import com.intellij.lang.Language;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiFile;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** Stand-in for the IntelliJ Platform's {@code LanguageCodeStyleSettingsProvider}: the code style options of one language. */
public abstract class LanguageCodeStyleSettingsProvider {

    /** The settings pages a language fills. */
    public enum SettingsType {
        /**
         * The platform also has LANGUAGE_SPECIFIC, which is not defined here.
         */
        INDENT_SETTINGS,
        SPACING_SETTINGS,
        BLANK_LINES_SETTINGS,
        WRAPPING_AND_BRACES_SETTINGS,
        COMMENTER_SETTINGS
    }

    /**
     * Unlike the platform's class, this one does not extend CodeStyleSettingsProvider.
     */
    public LanguageCodeStyleSettingsProvider() {
    }

    public abstract @NotNull Language getLanguage();

    public abstract void customizeSettings(@NotNull CodeStyleSettingsCustomizable consumer,
                                           @NotNull SettingsType settingsType);

    public abstract @Nullable String getCodeSample(@NotNull SettingsType settingsType);

    /** Lets the language change the defaults of a fresh settings object; does nothing by default. */
    protected void customizeDefaults(@NotNull CommonCodeStyleSettings commonSettings,
                                     @NotNull CommonCodeStyleSettings.IndentOptions indentOptions) {
    }

    public @Nullable IndentOptionsEditor getIndentOptionsEditor() {
        return null;
    }

    public @Nullable CustomCodeStyleSettings createCustomSettings(@NotNull CodeStyleSettings settings) {
        return null;
    }

    public @Nullable CodeStyleConfigurable createConfigurable(@NotNull CodeStyleSettings settings,
                                                              @NotNull CodeStyleSettings modelSettings) {
        return null;
    }

    public @Nullable String getLanguageName() {
        return getLanguage().getDisplayName();
    }

    public @Nullable String getFileExt() {
        return null;
    }

    public @Nullable PsiFile createFileFromText(@NotNull Project project, @NotNull String text) {
        return null;
    }
}
