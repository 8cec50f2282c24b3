package com.intellij.codeInsight.completion;

import com.intellij.psi.PsiElement;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** Stand-in for the IntelliJ Platform's {@code CompletionUtil}: only the members this plug-in and the example host use. */
public final class CompletionUtil {
    /** What the IDE inserts at the caret in the copy of the file that completion runs on. */
    public static final String DUMMY_IDENTIFIER_TRIMMED = "IntellijIdeaRulezzz";

    private CompletionUtil() {
    }

    public static <T extends PsiElement> @Nullable T getOriginalElement(@NotNull T element) {
        return CompletionUtilCoreImpl.getOriginalElement(element);
    }
}
