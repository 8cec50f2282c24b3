package com.intellij.codeInsight.completion;

import com.intellij.psi.PsiElement;
import org.jetbrains.annotations.NotNull;

/** Stand-in for the IntelliJ Platform's {@code CompletionParameters}: holds the position completion runs at. */
public class CompletionParameters {
    private final PsiElement position;

    public CompletionParameters(@NotNull PsiElement position) {
        this.position = position;
    }

    public @NotNull PsiElement getPosition() {
        return position;
    }
}
