package com.intellij.codeInspection;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

/** Stand-in for the IntelliJ Platform's {@code ProblemsHolder}: records the problems registered for one file. */
public class ProblemsHolder {
    private final PsiFile myFile;
    private final boolean myOnTheFly;
    private final List<ProblemDescriptor> myProblems = new ArrayList<>();

    /** @param manager unused here, may be null */
    public ProblemsHolder(@Nullable InspectionManager manager, @NotNull PsiFile file, boolean onTheFly) {
        myFile = file;
        myOnTheFly = onTheFly;
    }

    public void registerProblem(@NotNull PsiElement element, @NotNull String description,
                                @Nullable LocalQuickFix @Nullable ... fixes) {
        registerProblem(element, description, ProblemHighlightType.GENERIC_ERROR_OR_WARNING, null, fixes);
    }

    public void registerProblem(@NotNull PsiElement element, @NotNull String description,
                                @NotNull ProblemHighlightType highlightType, @Nullable LocalQuickFix @Nullable ... fixes) {
        registerProblem(element, description, highlightType, null, fixes);
    }

    /** @param rangeInElement relative to the element's start offset */
    public void registerProblem(@NotNull PsiElement element, @Nullable TextRange rangeInElement, @NotNull String description,
                                @Nullable LocalQuickFix @Nullable ... fixes) {
        registerProblem(element, description, ProblemHighlightType.GENERIC_ERROR_OR_WARNING, rangeInElement, fixes);
    }

    /** Null fix arrays and null fixes are dropped. */
    public void registerProblem(@NotNull PsiElement element, @NotNull String description,
                                @NotNull ProblemHighlightType highlightType, @Nullable TextRange rangeInElement,
                                @Nullable LocalQuickFix @Nullable ... fixes) {
        LocalQuickFix[] nonNullFixes = fixes == null
                ? LocalQuickFix.EMPTY_ARRAY
                : Arrays.stream(fixes).filter(Objects::nonNull).toArray(LocalQuickFix[]::new);
        // Added unchecked; the platform's holder first checks that the element lies in its file.
        myProblems.add(new ProblemDescriptor(element, rangeInElement, description, highlightType, nonNullFixes));
    }

    public @NotNull List<ProblemDescriptor> getResults() {
        return Collections.unmodifiableList(myProblems);
    }

    public @NotNull PsiFile getFile() {
        return myFile;
    }

    public @NotNull Project getProject() {
        return myFile.getProject();
    }

    public boolean isOnTheFly() {
        return myOnTheFly;
    }
}
