/*
 * Keeps each element the prefix matcher accepts, in order; unlike the platform class, which passes
 * them to a consumer.
 */
package com.intellij.codeInsight.completion;

import com.intellij.codeInsight.lookup.LookupElement;
import org.jetbrains.annotations.NotNull;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** Stand-in for the IntelliJ Platform's {@code CompletionResultSet}: records the elements that the prefix matcher accepts. */
public class CompletionResultSet {
    private final PrefixMatcher prefixMatcher;
    private final List<LookupElement> elements = new ArrayList<>();

    public CompletionResultSet(@NotNull PrefixMatcher prefixMatcher) {
        this.prefixMatcher = prefixMatcher;
    }

    public @NotNull PrefixMatcher getPrefixMatcher() {
        return prefixMatcher;
    }

    public void addElement(@NotNull LookupElement element) {
        if (prefixMatcher.prefixMatches(element)) {
            elements.add(element);
        }
    }

    public void addAllElements(@NotNull Iterable<? extends LookupElement> elements) {
        for (LookupElement element : elements) {
            addElement(element);
        }
    }

    /** The elements added so far, in order. */
    public @NotNull List<LookupElement> getElements() {
        return Collections.unmodifiableList(elements);
    }
}
