package com.intellij.psi.search;

import com.intellij.psi.PsiElement;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** Stand-in for the IntelliJ Platform's {@code SearchRequestCollector}: records the word and query requests given to it. */
public class SearchRequestCollector {
    /** One searchWord request. */
    public record WordRequest(String word, SearchScope scope, short searchContext, boolean caseSensitive,
                              PsiElement searchTarget, RequestResultProcessor processor) {
    }

    private final SearchSession searchSession;
    private final List<WordRequest> wordRequests = new ArrayList<>();
    private final List<QuerySearchRequest> queryRequests = new ArrayList<>();

    public SearchRequestCollector(@NotNull SearchSession searchSession) {
        this.searchSession = searchSession;
    }

    public @NotNull SearchSession getSearchSession() {
        return searchSession;
    }

    public void searchWord(@NotNull String word, @NotNull SearchScope searchScope, short searchContext, boolean caseSensitive,
                           @NotNull PsiElement searchTarget, @Nullable RequestResultProcessor processor) {
        wordRequests.add(new WordRequest(word, searchScope, searchContext, caseSensitive, searchTarget, processor));
    }

    public void searchQuery(@NotNull QuerySearchRequest request) {
        queryRequests.add(request);
    }
}
