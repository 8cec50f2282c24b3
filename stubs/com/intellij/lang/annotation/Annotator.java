package com.intellij.lang.annotation;

import com.intellij.psi.PsiElement;
import org.jetbrains.annotations.NotNull;

/** Stand-in for the IntelliJ Platform's {@code Annotator}. */
public interface Annotator {
    void annotate(@NotNull PsiElement element, @NotNull AnnotationHolder holder);
}
