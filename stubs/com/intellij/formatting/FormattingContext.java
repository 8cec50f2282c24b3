package com.intellij.formatting;

import com.intellij.psi.PsiFile;
import com.intellij.psi.codeStyle.CodeStyleSettings;

import org.jetbrains.annotations.NotNull;

/** Stand-in for the IntelliJ Platform's {@code FormattingContext}: the file being formatted and its settings. */
public final class FormattingContext {
    private final PsiFile containingFile;
    private final CodeStyleSettings codeStyleSettings;

    /**
     * The platform makes this through static create methods and keeps a format range too.
     */
    public FormattingContext(@NotNull PsiFile containingFile, @NotNull CodeStyleSettings codeStyleSettings) {
        this.containingFile = containingFile;
        this.codeStyleSettings = codeStyleSettings;
    }

    public @NotNull PsiFile getContainingFile() {
        return containingFile;
    }

    public @NotNull CodeStyleSettings getCodeStyleSettings() {
        return codeStyleSettings;
    }
}
