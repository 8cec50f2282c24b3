package com.intellij.codeInsight.completion;

import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.util.PsiTreeUtil;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** Stand-in for the IntelliJ Platform's {@code CompletionUtilCoreImpl}: maps an element of a completion copy back to its original file. */
public final class CompletionUtilCoreImpl {

    private CompletionUtilCoreImpl() {
    }

    /** The element itself outside a copy; inside a copy the element of the same class at the same range of the original file, or null. */
    @SuppressWarnings("unchecked")
    public static <T extends PsiElement> @Nullable T getOriginalElement(@NotNull T element) {
        PsiFile file = element.getContainingFile();
        PsiFile originalFile = file == null ? null : file.getOriginalFile();
        if (originalFile == null || originalFile == file) {
            return element;
        }
        TextRange range = element.getTextRange();
        if (range == null) {
            return null;
        }
        return (T) PsiTreeUtil.findElementOfClassAtRange(originalFile, range.getStartOffset(), range.getEndOffset(), element.getClass());
    }
}
