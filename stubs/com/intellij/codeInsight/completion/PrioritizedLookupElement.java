/*
 * The wrapped element is forwarded to by hand here, whereas the platform's
 * PrioritizedLookupElement is a LookupElementDecorator that also offers getDelegate.
 */
package com.intellij.codeInsight.completion;

import com.intellij.codeInsight.lookup.LookupElement;
import com.intellij.codeInsight.lookup.LookupElementPresentation;
import com.intellij.codeInsight.lookup.LookupElementRenderer;
import com.intellij.psi.PsiElement;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.Set;

/** Stand-in for the IntelliJ Platform's {@code PrioritizedLookupElement}: a lookup element with a priority; the lookup shows higher priorities first. */
public final class PrioritizedLookupElement extends LookupElement {
    private final LookupElement delegate;
    private final double priority;

    private PrioritizedLookupElement(@NotNull LookupElement delegate, double priority) {
        this.delegate = delegate;
        this.priority = priority;
    }

    public static @NotNull LookupElement withPriority(@NotNull LookupElement element, double priority) {
        return new PrioritizedLookupElement(element, priority);
    }

    public double getPriority() {
        return priority;
    }

    @Override
    public @NotNull String getLookupString() {
        return delegate.getLookupString();
    }

    @Override
    public @NotNull Set<String> getAllLookupStrings() {
        return delegate.getAllLookupStrings();
    }

    @Override
    public @Nullable PsiElement getPsiElement() {
        return delegate.getPsiElement();
    }

    @Override
    public void renderElement(@NotNull LookupElementPresentation presentation) {
        delegate.renderElement(presentation);
    }

    @Override
    public @Nullable LookupElementRenderer<? extends LookupElement> getExpensiveRenderer() {
        return delegate.getExpensiveRenderer();
    }
}
