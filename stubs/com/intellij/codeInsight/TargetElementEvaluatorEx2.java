package com.intellij.codeInsight;

import com.intellij.openapi.editor.Editor;
import com.intellij.psi.PsiElement;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** Stand-in for the IntelliJ Platform's {@code TargetElementEvaluatorEx2}: only the members this plug-in overrides. */
public abstract class TargetElementEvaluatorEx2 {

    public TargetElementEvaluatorEx2() {
    }

    public @Nullable PsiElement getNamedElement(@NotNull PsiElement element) {
        return null;
    }

    public @Nullable PsiElement adjustTargetElement(Editor editor, int offset, int flags, @NotNull PsiElement targetElement) {
        return targetElement;
    }

    public @Nullable PsiElement getGotoDeclarationTarget(@NotNull PsiElement element, @Nullable PsiElement navElement) {
        return null;
    }

    public boolean isAcceptableNamedParent(@NotNull PsiElement parent) {
        return true;
    }
}
