package com.intellij.codeInspection;

import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import org.jetbrains.annotations.NotNull;

/** Stand-in for the IntelliJ Platform's {@code LocalQuickFixOnPsiElement}: a fix bound to a start and end element. */
public abstract class LocalQuickFixOnPsiElement implements LocalQuickFix {
    /**
     * These are plain references here, whereas the platform keeps smart pointers, so its fix can
     * still reach elements that edits have re-created.
     */
    private final PsiElement myStartElement;
    private final PsiElement myEndElement;

    protected LocalQuickFixOnPsiElement(@NotNull PsiElement element) {
        this(element, element);
    }

    public LocalQuickFixOnPsiElement(@NotNull PsiElement startElement, @NotNull PsiElement endElement) {
        myStartElement = startElement;
        myEndElement = endElement;
    }

    public abstract @NotNull String getText();

    @Override
    public @NotNull String getName() {
        return getText();
    }

    public boolean isAvailable(@NotNull Project project, @NotNull PsiFile file, @NotNull PsiElement startElement,
                               @NotNull PsiElement endElement) {
        return true;
    }

    public abstract void invoke(@NotNull Project project, @NotNull PsiFile file, @NotNull PsiElement startElement,
                                @NotNull PsiElement endElement);

    /** Runs {@link #invoke} on the stored elements when they are still valid and the fix is available. */
    @Override
    public void applyFix(@NotNull Project project, @NotNull ProblemDescriptor descriptor) {
        if (!myStartElement.isValid() || !myEndElement.isValid()) {
            return;
        }
        PsiFile file = myStartElement.getContainingFile();
        if (file != null && isAvailable(project, file, myStartElement, myEndElement)) {
            invoke(project, file, myStartElement, myEndElement);
        }
    }
}
