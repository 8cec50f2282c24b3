package com.intellij.codeInsight.completion;

import com.intellij.patterns.ElementPattern;
import com.intellij.psi.PsiElement;
import com.intellij.util.ProcessingContext;
import org.jetbrains.annotations.NotNull;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the IntelliJ Platform's {@code CompletionContributor}: holds the providers that subclasses register
 * per completion type and place, and runs those whose place accepts the completion position.
 */
public abstract class CompletionContributor {
    private record Extension(@NotNull CompletionType type, @NotNull ElementPattern<? extends PsiElement> place,
                             @NotNull CompletionProvider<CompletionParameters> provider) {
    }

    private final List<Extension> extensions = new ArrayList<>();

    public CompletionContributor() {
    }

    public final void extend(@NotNull CompletionType type, @NotNull ElementPattern<? extends PsiElement> place,
                             @NotNull CompletionProvider<CompletionParameters> provider) {
        extensions.add(new Extension(type, place, provider));
    }

    /** Adds the variants of every provider registered for the parameters' type whose place accepts the position. */
    public void fillCompletionVariants(@NotNull CompletionParameters parameters, @NotNull CompletionResultSet result) {
        // Every matching provider runs. The platform's contributor stops as soon as the result set
        // is stopped, which this stub cannot be.
        for (Extension extension : extensions) {
            ProcessingContext context = new ProcessingContext();
            if (extension.type() == parameters.getCompletionType() && extension.place().accepts(parameters.getPosition(), context)) {
                extension.provider().addCompletions(parameters, context, result);
            }
        }
    }
}
