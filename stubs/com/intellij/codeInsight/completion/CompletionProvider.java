package com.intellij.codeInsight.completion;

import com.intellij.util.ProcessingContext;
import org.jetbrains.annotations.NotNull;

/** Stand-in for the IntelliJ Platform's {@code CompletionProvider}: subclasses add their variants in addCompletions. */
public abstract class CompletionProvider<V extends CompletionParameters> {

    public CompletionProvider() {
    }

    protected abstract void addCompletions(@NotNull V parameters, @NotNull ProcessingContext context, @NotNull CompletionResultSet result);
}
