package com.intellij.psi.search;

import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiReference;
import com.intellij.util.Processor;
import org.jetbrains.annotations.NotNull;

/** Stand-in for the IntelliJ Platform's {@code RequestResultProcessor}: handles one text occurrence of a searched word. */
public abstract class RequestResultProcessor {

    public RequestResultProcessor() {
    }

    public abstract boolean processTextOccurrence(@NotNull PsiElement element, int offsetInElement,
                                                  @NotNull Processor<? super PsiReference> consumer);
}
