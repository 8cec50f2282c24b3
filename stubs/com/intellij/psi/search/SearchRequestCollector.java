package com.intellij.psi.search;

import com.intellij.psi.PsiElement;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** Stand-in for the IntelliJ Platform's {@code SearchRequestCollector}: takes word and query requests; no search runs them here. */
public class SearchRequestCollector {
    private final SearchSession searchSession;

    public SearchRequestCollector(@NotNull SearchSession searchSession) {
        this.searchSession = searchSession;
    }

    public @NotNull SearchSession getSearchSession() {
        return searchSession;
    }

    public void searchWord(@NotNull String word, @NotNull SearchScope searchScope, short searchContext, boolean caseSensitive,
                           @NotNull PsiElement searchTarget, @Nullable RequestResultProcessor processor) {
    }

    public void searchQuery(@NotNull QuerySearchRequest request) {
    }
}
