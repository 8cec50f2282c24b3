package com.intellij.formatting;

import com.intellij.psi.PsiFile;
import com.intellij.psi.codeStyle.CodeStyleSettings;

import org.jetbrains.annotations.NotNull;

/** Stand-in for the IntelliJ Platform's {@code FormattingModelProvider}: creates the model for a file and its root block. */
public final class FormattingModelProvider {

    private FormattingModelProvider() {
    }

    public static @NotNull FormattingModel createFormattingModelForPsiFile(@NotNull PsiFile file,
                                                                           @NotNull Block rootBlock,
                                                                           @NotNull CodeStyleSettings settings) {
        return new FormattingModel(file, rootBlock, settings);
    }
}
