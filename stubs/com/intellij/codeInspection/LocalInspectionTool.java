package com.intellij.codeInspection;

import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiNamedElement;
import com.intellij.psi.util.PsiTreeUtil;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** Stand-in for the IntelliJ Platform's {@code LocalInspectionTool}: only the members this plug-in's inspections override or call. */
public abstract class LocalInspectionTool extends InspectionProfileEntry {
    public LocalInspectionTool() {
    }

    public @NotNull String getID() {
        return getShortName();
    }

    /**
     * Abstract here, unlike the platform, whose default reports checkFile's problems.
     */
    public abstract @NotNull PsiElementVisitor buildVisitor(@NotNull ProblemsHolder holder, boolean isOnTheFly,
                                                            @NotNull LocalInspectionToolSession session);

    /** The element itself or its nearest named parent. */
    public @Nullable PsiNamedElement getProblemElement(@NotNull PsiElement psiElement) {
        return PsiTreeUtil.getNonStrictParentOfType(psiElement, PsiNamedElement.class);
    }

    public ProblemDescriptor @Nullable [] checkFile(@NotNull PsiFile file, @NotNull InspectionManager manager, boolean isOnTheFly) {
        return null;
    }
}
