package com.intellij.codeInspection;

import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** Stand-in for the IntelliJ Platform's {@code LocalQuickFixAndIntentionActionOnPsiElement}: a quick fix whose invoke also takes an editor. */
public abstract class LocalQuickFixAndIntentionActionOnPsiElement extends LocalQuickFixOnPsiElement {
    protected LocalQuickFixAndIntentionActionOnPsiElement(@NotNull PsiElement startElement, @NotNull PsiElement endElement) {
        super(startElement, endElement);
    }

    /**
     * Unlike the platform class, this is not also an IntentionAction.
     */
    public abstract void invoke(@NotNull Project project, @NotNull PsiFile file, @Nullable Editor editor,
                                @NotNull PsiElement startElement, @NotNull PsiElement endElement);

    /** Applied as a quick fix there is no editor. */
    @Override
    public void invoke(@NotNull Project project, @NotNull PsiFile file, @NotNull PsiElement startElement,
                       @NotNull PsiElement endElement) {
        invoke(project, file, null, startElement, endElement);
    }
}
