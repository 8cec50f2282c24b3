package com.intellij.codeInsight.lookup;

import com.intellij.psi.PsiElement;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.Set;

/** Stand-in for the IntelliJ Platform's {@code LookupElement}: one completion variant. */
public abstract class LookupElement {

    public LookupElement() {
    }

    public abstract @NotNull String getLookupString();

    /** All strings this element can be matched by; by default just the lookup string. */
    public @NotNull Set<String> getAllLookupStrings() {
        return Set.of(getLookupString());
    }

    public @Nullable PsiElement getPsiElement() {
        // Always null here; the platform derives it from getObject().
        return null;
    }

    /** Fills the presentation shown in the lookup list; by default just the lookup string. */
    public void renderElement(@NotNull LookupElementPresentation presentation) {
        presentation.setItemText(getLookupString());
    }

    public @Nullable LookupElementRenderer<? extends LookupElement> getExpensiveRenderer() {
        return null;
    }

    @Override
    public String toString() {
        return getLookupString();
    }
}
