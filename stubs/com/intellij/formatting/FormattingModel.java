package com.intellij.formatting;

import com.intellij.psi.PsiFile;
import com.intellij.psi.codeStyle.CodeStyleSettings;

import org.jetbrains.annotations.NotNull;

/** Stand-in for the IntelliJ Platform's {@code FormattingModel}: a file with the root of its block tree. */
public final class FormattingModel {
    private final PsiFile file;
    private final Block rootBlock;
    private final CodeStyleSettings settings;

    public FormattingModel(@NotNull PsiFile file, @NotNull Block rootBlock, @NotNull CodeStyleSettings settings) {
        this.file = file;
        this.rootBlock = rootBlock;
        this.settings = settings;
    }

    public @NotNull PsiFile getFile() {
        return file;
    }

    public @NotNull Block getRootBlock() {
        return rootBlock;
    }

    public @NotNull CodeStyleSettings getSettings() {
        return settings;
    }
}
