package com.intellij.codeInsight.completion;

import com.intellij.util.ProcessingContext;
import org.jetbrains.annotations.NotNull;

/** Stand-in for the IntelliJ Platform's {@code CompletionProvider}: subclasses add their variants in addCompletions. */
public abstract class CompletionProvider<V extends CompletionParameters> {

    public CompletionProvider() {
    }

    /** Runs the provider for one completion: adds its variants to the result. */
    public final void addCompletionVariants(@NotNull V parameters, @NotNull ProcessingContext context, @NotNull CompletionResultSet result) {
        addCompletions(parameters, context, result);
    }

    protected abstract void addCompletions(@NotNull V parameters, @NotNull ProcessingContext context, @NotNull CompletionResultSet result);
}
