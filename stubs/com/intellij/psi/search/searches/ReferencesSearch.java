package com.intellij.psi.search.searches;

import com.intellij.openapi.extensions.ExtensionPointName;
import com.intellij.openapi.util.io.FileUtilRt;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFileSystemItem;
import com.intellij.psi.PsiNamedElement;
import com.intellij.psi.PsiReference;
import com.intellij.psi.search.QuerySearchRequest;
import com.intellij.psi.search.RequestResultProcessor;
import com.intellij.psi.search.SearchRequestCollector;
import com.intellij.psi.search.SearchScope;
import com.intellij.psi.search.SearchSession;
import com.intellij.util.AbstractQuery;
import com.intellij.util.Processor;
import com.intellij.util.Query;
import com.intellij.util.QueryExecutor;
import com.intellij.util.QueryFactory;
import org.jetbrains.annotations.NotNull;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the IntelliJ Platform's {@code ReferencesSearch}: a query factory whose executors are the search for
 * the element's name in the scope's text, keeping the references there that point to the element, and the executors
 * of the referencesSearch extension point; a search then runs the requests its executors left with its collector.
 */
public final class ReferencesSearch extends QueryFactory<PsiReference, ReferencesSearch.SearchParameters> {
    private static final ReferencesSearch INSTANCE = new ReferencesSearch();
    private static final ExtensionPointName<QueryExecutor<PsiReference, SearchParameters>> EP_NAME =
            ExtensionPointName.create("com.intellij.referencesSearch");

    private ReferencesSearch() {
    }

    @Override
    protected @NotNull List<QueryExecutor<PsiReference, SearchParameters>> getExecutors() {
        List<QueryExecutor<PsiReference, SearchParameters>> executors = new ArrayList<>();
        executors.add(ReferencesSearch::searchName);
        executors.addAll(EP_NAME.getExtensionList());
        return executors;
    }

    /** Asks the collector for the element's name (a file's without its extension) as a word, keeping the references to the element there. */
    private static boolean searchName(@NotNull SearchParameters parameters, @NotNull Processor<? super PsiReference> consumer) {
        PsiElement target = parameters.getElementToSearch();
        String name = target instanceof PsiFileSystemItem item ? FileUtilRt.getNameWithoutExtension(item.getName())
                : target instanceof PsiNamedElement named ? named.getName() : null;
        if (name == null || name.isEmpty()) return true;
        parameters.getOptimizer().searchWord(name, parameters.getEffectiveSearchScope(), (short) 1, true, target, new RequestResultProcessor() {
            @Override
            public boolean processTextOccurrence(@NotNull PsiElement element, int offsetInElement, @NotNull Processor<? super PsiReference> consumer) {
                for (PsiReference reference : element.getReferences()) {
                    if (reference.getRangeInElement().containsOffset(offsetInElement) && reference.isReferenceTo(target)
                            && !consumer.process(reference)) {
                        return false;
                    }
                }
                return true;
            }
        });
        return true;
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

    /** The references to the element in the scope: what the executors find, then what their requests to the collector find. */
    public static @NotNull Query<PsiReference> search(@NotNull PsiElement element, @NotNull SearchScope searchScope) {
        return new AbstractQuery<>() {
            @Override
            protected boolean processResults(@NotNull Processor<? super PsiReference> consumer) {
                SearchParameters parameters = new SearchParameters(element, searchScope, false, new SearchRequestCollector(new SearchSession()));
                // Results are not deduplicated, so a reference found by both an executor and a
                // collector request comes twice; the platform's search drops such repeats.
                return INSTANCE.createQuery(parameters).forEach(consumer) && parameters.getOptimizer().processRequests(consumer);
            }
        };
    }

    /** Adds the search for the element's references to the collector instead of running it now. */
    public static void searchOptimized(@NotNull PsiElement element, @NotNull SearchScope scope, boolean ignoreAccessScope,
                                       @NotNull SearchRequestCollector collector, @NotNull Processor<? super PsiReference> processor) {
        Query<PsiReference> query = INSTANCE.createQuery(new SearchParameters(element, scope, ignoreAccessScope, collector));
        collector.searchQuery(new QuerySearchRequest(query, collector, false, (reference, c) -> processor.process(reference)));
    }
}
