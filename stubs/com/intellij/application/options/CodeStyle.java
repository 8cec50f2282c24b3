package com.intellij.application.options;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Key;
import com.intellij.psi.PsiFile;
import com.intellij.psi.codeStyle.CodeStyleSettings;
import com.intellij.psi.codeStyle.CommonCodeStyleSettings;

import org.jetbrains.annotations.NotNull;

/** Stand-in for the IntelliJ Platform's {@code CodeStyle}: gives the code style settings that apply to a file. */
public final class CodeStyle {
    /** One settings object per project, made on first request. */
    private static final Key<CodeStyleSettings> SETTINGS = Key.create("code style settings");

    private CodeStyle() {
    }

    public static @NotNull CodeStyleSettings getSettings(@NotNull PsiFile file) {
        Project project = file.getProject();
        CodeStyleSettings settings = project.getUserData(SETTINGS);
        if (settings == null) {
            settings = new CodeStyleSettings();
            project.putUserData(SETTINGS, settings);
        }
        return settings;
    }

    public static @NotNull CommonCodeStyleSettings.IndentOptions getIndentOptions(@NotNull PsiFile file) {
        return getSettings(file).getCommonSettings(file.getLanguage()).getIndentOptions();
    }
}
