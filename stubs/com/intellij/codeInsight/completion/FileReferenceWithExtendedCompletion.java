package com.intellij.codeInsight.completion;

import com.intellij.psi.PsiElement;
import com.intellij.util.IncorrectOperationException;
import org.jetbrains.annotations.NotNull;

/** Stand-in for the IntelliJ Platform's {@code FileReferenceWithExtendedCompletion}: only the members this plug-in implements. */
public interface FileReferenceWithExtendedCompletion {

    void bindToExtendedElement(@NotNull PsiElement element) throws IncorrectOperationException;
}
