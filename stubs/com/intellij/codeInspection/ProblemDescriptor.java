/*
 * This stub is a class with a public constructor, whereas the platform's ProblemDescriptor is an
 * interface whose getFixes returns an array that may be null, not a list.
 */
package com.intellij.codeInspection;

import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiElement;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** Stand-in for the IntelliJ Platform's {@code ProblemDescriptor}: one problem a {@link ProblemsHolder} recorded. */
public class ProblemDescriptor {
    public static final ProblemDescriptor[] EMPTY_ARRAY = new ProblemDescriptor[0];

    private final PsiElement myElement;
    private final TextRange myRangeInElement;
    private final String myDescription;
    private final ProblemHighlightType myHighlightType;
    private final List<LocalQuickFix> myFixes;

    public ProblemDescriptor(@NotNull PsiElement element, @Nullable TextRange rangeInElement, @NotNull String description,
                             @NotNull ProblemHighlightType highlightType, @NotNull LocalQuickFix @NotNull ... fixes) {
        myElement = element;
        myRangeInElement = rangeInElement;
        myDescription = description;
        myHighlightType = highlightType;
        myFixes = Collections.unmodifiableList(Arrays.asList(fixes.clone()));
    }

    public @NotNull PsiElement getPsiElement() {
        return myElement;
    }

    /** The highlighted range relative to the element's start; null means the whole element. */
    public @Nullable TextRange getTextRangeInElement() {
        return myRangeInElement;
    }

    public @NotNull String getDescriptionTemplate() {
        return myDescription;
    }

    public @NotNull ProblemHighlightType getHighlightType() {
        return myHighlightType;
    }

    public @NotNull List<LocalQuickFix> getFixes() {
        return myFixes;
    }
}
