package com.intellij.codeInspection;

import com.intellij.openapi.project.Project;
import org.jetbrains.annotations.NotNull;

/** Stand-in for the IntelliJ Platform's {@code LocalQuickFix}. */
public interface LocalQuickFix {
    LocalQuickFix[] EMPTY_ARRAY = new LocalQuickFix[0];

    @NotNull String getFamilyName();

    default @NotNull String getName() {
        return getFamilyName();
    }

    default boolean startInWriteAction() {
        return true;
    }

    void applyFix(@NotNull Project project, @NotNull ProblemDescriptor descriptor);
}
