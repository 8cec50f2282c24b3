package com.intellij.application.options;

import com.intellij.psi.PsiFile;
import com.intellij.psi.codeStyle.CodeStyleSettings;
import com.intellij.psi.codeStyle.CommonCodeStyleSettings;

import org.jetbrains.annotations.NotNull;

/** Stand-in for the IntelliJ Platform's {@code CodeStyle}: gives the code style settings that apply to a file. */
public final class CodeStyle {
    /** One settings object shared by all files (there is no per-project settings store here). */
    private static final CodeStyleSettings SETTINGS = new CodeStyleSettings();

    private CodeStyle() {
    }

    public static @NotNull CodeStyleSettings getSettings(@NotNull PsiFile file) {
        return SETTINGS;
    }

    public static @NotNull CommonCodeStyleSettings.IndentOptions getIndentOptions(@NotNull PsiFile file) {
        return getSettings(file).getCommonSettings(file.getLanguage()).getIndentOptions();
    }
}
