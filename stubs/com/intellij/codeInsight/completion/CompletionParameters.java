package com.intellij.codeInsight.completion;

import com.intellij.psi.PsiElement;
import org.jetbrains.annotations.NotNull;

/**
 * Stand-in for the IntelliJ Platform's {@code CompletionParameters}: the position completion runs at (in a copy of
 * the file with the dummy identifier inserted at the caret) and the kind of completion.
 */
public class CompletionParameters {
    private final PsiElement position;
    private final CompletionType completionType;

    public CompletionParameters(@NotNull PsiElement position, @NotNull CompletionType completionType) {
        this.position = position;
        this.completionType = completionType;
    }

    public @NotNull CompletionType getCompletionType() {
        return completionType;
    }

    public @NotNull PsiElement getPosition() {
        return position;
    }
}
