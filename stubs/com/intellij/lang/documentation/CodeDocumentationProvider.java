package com.intellij.lang.documentation;

import com.intellij.openapi.util.Pair;
import com.intellij.psi.PsiComment;
import com.intellij.psi.PsiElement;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** Stand-in for the IntelliJ Platform's {@code CodeDocumentationProvider}: only the members this plug-in implements. */
public interface CodeDocumentationProvider {

    default @Nullable String generateDoc(PsiElement element, @Nullable PsiElement originalElement) {
        return null;
    }

    @Nullable PsiComment findExistingDocComment(PsiComment contextElement);

    @Nullable Pair<PsiElement, PsiComment> parseContext(@NotNull PsiElement startPoint);

    @Nullable String generateDocumentationContentStub(PsiComment contextComment);
}
