package com.intellij.codeInsight.completion;

import com.intellij.psi.PsiElement;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** Stand-in for the IntelliJ Platform's {@code CompletionUtil}: only the members this plug-in calls. */
public final class CompletionUtil {

    private CompletionUtil() {
    }

    public static <T extends PsiElement> @Nullable T getOriginalElement(@NotNull T element) {
        return CompletionUtilCoreImpl.getOriginalElement(element);
    }
}
