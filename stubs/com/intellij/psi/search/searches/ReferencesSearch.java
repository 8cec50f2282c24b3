package com.intellij.psi.search.searches;

import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiReference;
import com.intellij.psi.search.QuerySearchRequest;
import com.intellij.psi.search.SearchRequestCollector;
import com.intellij.psi.search.SearchScope;
import com.intellij.psi.search.SearchSession;
import com.intellij.util.Processor;
import com.intellij.util.Query;
import com.intellij.util.QueryFactory;
import org.jetbrains.annotations.NotNull;

/** Stand-in for the IntelliJ Platform's {@code ReferencesSearch}: a query factory over the executors registered with it. */
public final class ReferencesSearch extends QueryFactory<PsiReference, ReferencesSearch.SearchParameters> {
    private static final ReferencesSearch INSTANCE = new ReferencesSearch();

    private ReferencesSearch() {
    }

    /** Stand-in for the IntelliJ Platform's {@code ReferencesSearch.SearchParameters}: what to search and where. */
    public static class SearchParameters {
        private final PsiElement elementToSearch;
        private final SearchScope scope;
        private final boolean ignoreAccessScope;
        private final SearchRequestCollector optimizer;

        public SearchParameters(@NotNull PsiElement elementToSearch, @NotNull SearchScope scope, boolean ignoreAccessScope,
                                @NotNull SearchRequestCollector optimizer) {
            this.elementToSearch = elementToSearch;
            this.scope = scope;
            this.ignoreAccessScope = ignoreAccessScope;
            this.optimizer = optimizer;
        }

        public @NotNull PsiElement getElementToSearch() {
            return elementToSearch;
        }

        public @NotNull SearchRequestCollector getOptimizer() {
            return optimizer;
        }

        public @NotNull SearchScope getScopeDeterminedByUser() {
            return scope;
        }

        /** The user's scope, narrowed to the element's use scope unless access scope is ignored. */
        public @NotNull SearchScope getEffectiveSearchScope() {
            return ignoreAccessScope ? scope : scope.intersectWith(elementToSearch.getUseScope());
        }
    }

    public static @NotNull Query<PsiReference> search(@NotNull PsiElement element, @NotNull SearchScope searchScope) {
        return INSTANCE.createQuery(new SearchParameters(element, searchScope, false, new SearchRequestCollector(new SearchSession())));
    }

    /** Adds the search for the element's references to the collector instead of running it now. */
    public static void searchOptimized(@NotNull PsiElement element, @NotNull SearchScope scope, boolean ignoreAccessScope,
                                       @NotNull SearchRequestCollector collector, @NotNull Processor<? super PsiReference> processor) {
        Query<PsiReference> query = INSTANCE.createQuery(new SearchParameters(element, scope, ignoreAccessScope, collector));
        collector.searchQuery(new QuerySearchRequest(query, collector, false, (reference, c) -> processor.process(reference)));
    }
}
