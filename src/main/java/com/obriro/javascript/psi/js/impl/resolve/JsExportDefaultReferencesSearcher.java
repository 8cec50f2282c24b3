/*
 * Finds references to a JavaScript element exported as a default, including uses in other files
 * that import it under any local name. processQuery takes one of two routes. If the element is, or
 * sits directly in, an export-default statement, or is the initializer of an assignment, it
 * searches from the exporting file. Otherwise it queues a word search for the element's name and
 * checks each hit for an export-default statement or assignment that refers to the element. Both
 * routes reach processFileOrModuleOccurrences, which finds references to the enclosing file
 * (leaving that file out of a global user scope), turns each import's bindings into references to
 * the element and then searches the uses of those bindings. The work is queued on
 * SearchRequestCollector instances from the current search session rather than run at once.
 */
package com.obriro.javascript.psi.js.impl.resolve;

import com.obriro.javascript.psi.JsPsiUtil;
import com.obriro.javascript.psi.js.JsAssignmentExpression;
import com.obriro.javascript.psi.js.JsDefinitionExpression;
import com.obriro.javascript.psi.js.JsExportDefaultStatement;
import com.obriro.javascript.psi.js.JsExportName;
import com.obriro.javascript.psi.js.JsExportNameReferenceElement;
import com.obriro.javascript.psi.js.JsExpression;
import com.obriro.javascript.psi.js.JsFile;
import com.obriro.javascript.psi.js.JsImportFrom;
import com.obriro.javascript.psi.js.JsImportPsiElement;
import com.obriro.javascript.psi.js.JsImportedBinding;
import com.obriro.javascript.psi.js.JsPsiElement;
import com.obriro.javascript.psi.js.JsReferenceExpression;
import com.obriro.javascript.psi.js.JsXmlEmbeddedExpression;
import com.intellij.openapi.application.QueryExecutorBase;
import com.intellij.openapi.util.TextRange;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiNameIdentifierOwner;
import com.intellij.psi.PsiNamedElement;
import com.intellij.psi.PsiReference;
import com.intellij.psi.PsiReferenceBase;
import com.intellij.psi.search.DelegatingGlobalSearchScope;
import com.intellij.psi.search.GlobalSearchScope;
import com.intellij.psi.search.QuerySearchRequest;
import com.intellij.psi.search.RequestResultProcessor;
import com.intellij.psi.search.SearchRequestCollector;
import com.intellij.psi.search.SearchScope;
import com.intellij.psi.search.searches.ReferencesSearch;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.psi.xml.XmlAttributeValue;
import com.intellij.psi.xml.XmlFile;
import com.intellij.util.IncorrectOperationException;
import com.intellij.util.ObjectUtils;
import com.intellij.util.Processor;

import java.util.Arrays;
import java.util.concurrent.atomic.AtomicBoolean;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class JsExportDefaultReferencesSearcher extends QueryExecutorBase<PsiReference, ReferencesSearch.SearchParameters> {
    public JsExportDefaultReferencesSearcher() {
        // Passing true asks the base class to run processQuery inside a read action, which the PSI
        // walking below needs.
        super(true);
    }

    @Override
    public void processQuery(@NotNull ReferencesSearch.SearchParameters queryParameters, @NotNull Processor<? super PsiReference> consumer) {
        if (queryParameters == null) {
            reportNull(0);
        }

        if (consumer == null) {
            reportNull(1);
        }

        PsiElement elementToSearch = queryParameters.getElementToSearch();
        // Only JavaScript PSI elements are handled, so any other element gets no results from this
        // searcher.
        if (elementToSearch instanceof JsPsiElement psiElement) {
            final PsiElement exportDefaultElement = getExportDefaultElement(elementToSearch);
            final PsiElement context = elementToSearch.getContext();
            // This is the fallback: the element is not tied to an export-default and is not an
            // assignment initializer, so its export can only be found through text occurrences of
            // its name.
            if (exportDefaultElement == null && !isCurrentModule(context, elementToSearch)) {
                // Elements with no language, and unnamed elements, are skipped because the word
                // search needs a name.
                if (JsPsiElement.getLanguage(elementToSearch) != null) {
                    String name = psiElement.getName();
                    if (name != null) {
                        processTextOccurrence(name, elementToSearch, queryParameters);
                    }
                }
            } else {
                // chooseNotNull prefers the export-default element, so for an expression inside an
                // export-default statement the search starts from the statement. The new collector
                // shares the current search session, so the nested requests belong to this search.
                processFileOrModuleOccurrences(ObjectUtils.chooseNotNull(exportDefaultElement, elementToSearch),
                        queryParameters,
                        new SearchRequestCollector(queryParameters.getOptimizer().getSearchSession()),
                        consumer);
            }
        }

    }

    /**
     * Checks only one level of context. The element itself is returned if it is an export-default
     * statement or a "default" export name. Its direct context is returned if that is an
     * export-default statement. In every other case the result is null.
     */
    @Nullable
    public static PsiElement getExportDefaultElement(PsiElement element) {
        if (element instanceof JsExportDefaultStatement) {
            return element;
        }

        if (isExportDefaultElement(element)) {
            return element;
        }

        PsiElement context = element.getContext();
        if (context instanceof JsExportDefaultStatement) {
            return context;
        }

        return null;
    }

    /**
     * Both tests compare against the literal "default". An export-name reference whose
     * import/export name differs still passes if it is also a JsExportName whose name is
     * "default".
     */
    public static boolean isExportDefaultElement(PsiElement element) {
        final String DEFAULT = "default";
        if (element instanceof JsExportNameReferenceElement exportNameReferenceElement) {

            if (DEFAULT.equals(exportNameReferenceElement.getImportExportName())) {
                return true;
            }
        }

        if (element instanceof JsExportName exportName) {

            return DEFAULT.equals(exportName.getName());
        }

        return false;
    }

    /**
     * Returns true only when context is an assignment whose definition's initializer is the very
     * same object as elementToSearch (identity, not equality). Null contexts, other expression
     * kinds and assignments without a definition all give false.
     */
    private static boolean isCurrentModule(@Nullable final PsiElement context, @Nullable PsiElement elementToSearch) {
        if (context instanceof JsAssignmentExpression assignmentExpression) {
            JsDefinitionExpression definitionExpression = assignmentExpression.getDefinitionExpression();
            if (definitionExpression == null) {
                return false;
            }

            JsExpression initialerExpresion = definitionExpression.getInitializerExpression();
            return initialerExpresion == elementToSearch;
        }

        return false;
    }

    private static void processTextOccurrence(String name, PsiElement elementToSearch, @NotNull ReferencesSearch.SearchParameters queryParameters) {
        if (queryParameters == null) {
            reportNull(2);
        }

        // The word request goes onto the search's own optimizer, so it runs batched with the other
        // queued requests. Each occurrence is delivered to the processor below.
        final SearchRequestCollector searchRequestCollector = queryParameters.getOptimizer();
        // The true flag makes the word match case-sensitive, and elementToSearch is passed as the
        // search target for this request.
        searchRequestCollector.searchWord(name, queryParameters.getEffectiveSearchScope(), (short) 1, true, elementToSearch, new RequestResultProcessor() {
            // One nested collector serves every occurrence of this word search, so the module
            // search it triggers stays in the same session.
            private final SearchRequestCollector nestedSearchRequestCollector = new SearchRequestCollector(searchRequestCollector.getSearchSession());
            // Guards that the module search runs at most once per word search, even when several
            // matching export statements are found. compareAndSet keeps this true if occurrences
            // are processed on different threads.
            private final AtomicBoolean isModuleProcessed = new AtomicBoolean();

            public boolean processTextOccurrence(@NotNull PsiElement element, int offsetInElement, @NotNull Processor<? super PsiReference> consumer) {
                if (element == null) {
                    reportNull(0);
                }

                if (consumer == null) {
                    reportNull(1);
                }

                // Only reference expressions that actually resolve to the searched element count,
                // so plain text matches and same-named symbols are ignored.
                if (element instanceof JsReferenceExpression referenceExpression && referenceExpression.isReferenceTo(queryParameters.getElementToSearch())) {
                    PsiElement parent = element.getParent();
                    // The reference must be the direct child of an export-default statement or an
                    // assignment's initializer. Any other use is skipped, and returning true keeps
                    // the word search going.
                    if (!(parent instanceof JsExportDefaultStatement) && !isCurrentModule(parent, element)) {
                        return true;
                    }

                    final JsPsiElement exportContext = getExportContext(parent);
                    // The export must lie in the same file as the searched element, compared
                    // through the export context of each, so a same-named export elsewhere is not
                    // followed.
                    if (exportContext != null && exportContext.isEquivalentTo(getExportContext(queryParameters.getElementToSearch()))) {
                        if (isModuleProcessed.compareAndSet(false, true)) {
                            processFileOrModuleOccurrences(parent, queryParameters, nestedSearchRequestCollector, consumer);
                        }
                    }
                }

                // Always returns true, so the word search never stops early.
                return true;
            }

            // Always throws, naming "element" for index 0 (and any unknown index) or "consumer"
            // for index 1.
            private static void reportNull(int index) {
                Object[] args = new Object[3];
                switch (index) {
                    case 0:
                    default:
                        args[0] = "element";
                        break;
                    case 1:
                        args[0] = "consumer";
                }

                args[1] = "com/obriro/javascript/psi/js/impl/resolve/JsExportDefaultReferencesSearcher$1";
                args[2] = "processTextOccurrence";
                String message = String.format("Argument for @NotNull parameter '%s' of %s.%s must not be null", args);
                throw new IllegalArgumentException(message);
            }
        });
    }

    /**
     * Starts from the element's context rather than the element itself and walks up to the first
     * JsFile. It returns null when given a file, or when the element has no context or no
     * enclosing JsFile.
     */
    @Nullable
    public static JsPsiElement getExportContext(@NotNull PsiElement element) {
        if (element == null) {
            reportNull(3);
        }

        if (element instanceof PsiFile) {
            return null;
        }

        PsiElement context = element.getContext();
        if (context == null) {
            return null;
        }

        return (JsPsiElement)PsiTreeUtil.findFirstContext(context, false, el -> el instanceof JsFile);
    }

    private static void processFileOrModuleOccurrences(@NotNull PsiElement elementToSearch, @NotNull ReferencesSearch.SearchParameters queryParameters, @NotNull SearchRequestCollector searchRequestCollector, @NotNull Processor<? super PsiReference> consumer) {
        if (elementToSearch == null) {
            reportNull(4);
        }

        if (queryParameters == null) {
            reportNull(5);
        }

        if (searchRequestCollector == null) {
            reportNull(6);
        }

        if (consumer == null) {
            reportNull(7);
        }

        // An export inside an XML-embedded expression is searched from the enclosing XmlFile
        // instead; this becomes null if there is none.
        PsiElement exportContext = getExportContext(elementToSearch);
        if (exportContext instanceof JsXmlEmbeddedExpression) {
            exportContext = PsiTreeUtil.getContextOfType(exportContext, new Class[]{XmlFile.class});
        }

        // Without an enclosing file there is nothing to search, so no references are reported.
        if (exportContext != null) {
            SearchScope scopeDeterminedByUser = queryParameters.getScopeDeterminedByUser();
            // The exclusion applies only when the user scope is global and the context is a
            // PsiFile; any other scope is passed on unchanged.
            if (scopeDeterminedByUser instanceof GlobalSearchScope globalSearchScope &&
                    exportContext instanceof PsiFile psiFile) {
                // If the file has no VirtualFile this is null; equals then never matches and no
                // file is excluded.
                VirtualFile virtualFile = psiFile.getVirtualFile();
                // the exporting file itself is left out of the search
                scopeDeterminedByUser = new DelegatingGlobalSearchScope(globalSearchScope) {
                    @Override
                    public boolean contains(@NotNull VirtualFile file) {
                        if (file == null) {
                            reportNull(0);
                        }

                        // For a scope holding files A and B, where A exports the element,
                        // contains(A) is false and contains(B) follows the wrapped scope.
                        return super.contains(file) && !file.equals(virtualFile);
                    }

                    private static void reportNull(int index) {
                        String message = String.format("Argument for @NotNull parameter '%s' of %s.%s must not be null",
                                "file",
                                "com/obriro/javascript/psi/js/impl/resolve/JsExportDefaultReferencesSearcher$2",
                                "contains");
                        throw new IllegalArgumentException(message);
                    }
                };
            }

            processFileOrModuleOccurrences(exportContext, queryParameters, searchRequestCollector, consumer, scopeDeterminedByUser);
        }

    }

    /**
     * Queues a nested query for references to the export context within the given scope. A
     * reference from an import-from clause hands its parent import statement to
     * processImportFromOccurrence. A reference in an XML attribute value goes straight to the
     * consumer. All other references are ignored.
     */
    private static void processFileOrModuleOccurrences(PsiElement exportContext, @NotNull ReferencesSearch.SearchParameters queryParameters, @NotNull SearchRequestCollector searchRequestCollector, @NotNull Processor<? super PsiReference> consumer, SearchScope scopeDeterminedByUser) {
        if (queryParameters == null) {
            reportNull(8);
        }

        if (searchRequestCollector == null) {
            reportNull(9);
        }

        if (consumer == null) {
            reportNull(10);
        }

        // The lambda's result decides whether the nested query continues.
        // processImportFromOccurrence always returns true, so every path here continues it.
        queryParameters.getOptimizer().searchQuery(new QuerySearchRequest(ReferencesSearch.search(exportContext, scopeDeterminedByUser), searchRequestCollector, false, (reference, collector) -> {
                    PsiElement element = reference.getElement();
                    if (element instanceof JsImportFrom) {
                        PsiElement parent = element.getParent();
                        return processImportFromOccurrence(parent, queryParameters, collector, consumer, scopeDeterminedByUser);
                    }

                    if (element instanceof XmlAttributeValue) {
                        consumer.process(reference);
                    }

                    return true;
                }));
    }

    /**
     * Parents that are not import statements are ignored. For each non-namespace binding, an
     * immediate reference on its name is reported that resolves to the searched element. The
     * binding's own uses are then searched inside the user scope narrowed to the binding's use
     * scope, and they go to the same consumer.
     */
    private static boolean processImportFromOccurrence(@Nullable PsiElement importStatement,
                                                       @NotNull ReferencesSearch.SearchParameters queryParameters,
                                                       @NotNull SearchRequestCollector collector,
                                                       @NotNull Processor<? super PsiReference> consumer,
                                                       @NotNull SearchScope scopeDeterminedByUser) {
        if (queryParameters == null) {
            reportNull(11);
        }

        if (collector == null) {
            reportNull(12);
        }

        if (consumer == null) {
            reportNull(13);
        }

        if (scopeDeterminedByUser == null) {
            reportNull(14);
        }

        if (importStatement instanceof JsImportPsiElement importPsiElement) {
            final JsImportedBinding[] importedBindings = importPsiElement.getImportedBindings();
            Arrays.stream(importedBindings).forEach(importedBinding -> {
                // A namespace import binds the whole module rather than the default export, so it
                // is not counted as a use.
                if (importedBinding.isImportNamespace()) {
                    return;
                }

                PsiElement nameIdentifier = ((PsiNameIdentifierOwner)importedBinding).getNameIdentifier();
                if (nameIdentifier != null) {
                    // The range is the name identifier's range shifted into the binding, so the
                    // reported reference covers just the local name.
                    TextRange nameTextRange = JsPsiUtil.getShiftedTextRangeInParent(importedBinding, nameIdentifier);
                    // An immediate reference resolves straight to the searched element without
                    // re-resolving. Renaming through it renames the local binding via setName.
                    PsiReferenceBase.Immediate<PsiElement> psiReference = new PsiReferenceBase.Immediate<PsiElement>(importedBinding, nameTextRange, queryParameters.getElementToSearch()) {
                        public PsiElement handleElementRename(@NotNull String newElementName) throws IncorrectOperationException {
                            if (newElementName == null) {
                                reportNull(0);
                            }

                            return ((PsiNameIdentifierOwner)importedBinding).setName(newElementName);
                        }

                        private static void reportNull(int index) {
                            String message = String.format("Argument for @NotNull parameter '%s' of %s.%s must not be null",
                                    "newElementName",
                                    "com/obriro/javascript/psi/js/impl/resolve/JsExportDefaultReferencesSearcher$3",
                                    "handleElementRename");
                            throw new IllegalArgumentException(message);
                        }
                    };
                    consumer.process(psiReference);
                }

                // An unnamed binding has no uses to search. searchOptimized only queues the
                // request on the collector, which runs it later in the same session.
                String name = ((PsiNamedElement)importedBinding).getName();
                if (name != null) {
                    SearchScope searchScope = scopeDeterminedByUser.intersectWith(importedBinding.getUseScope());
                    ReferencesSearch.searchOptimized(importedBinding, searchScope, false, collector, consumer);
                }
            });
        }

        // Always returns true, whatever the bindings held, so the enclosing query keeps going.
        return true;
    }

    /**
     * Always throws. It maps each index to a parameter and a method: 0–1 to processQuery, 2 to
     * processTextOccurrence, 3 to getExportContext, 4–10 to the two processFileOrModuleOccurrences
     * overloads, and 11–14 to processImportFromOccurrence. An unknown index reads as
     * queryParameters of processQuery.
     */
    private static void reportNull(int index) {
        Object[] args = new Object[3];
        switch (index) {
            case 1:
            case 7:
            case 10:
            case 13:
                args[0] = "consumer";
                break;
            case 3:
                args[0] = "element";
                break;
            case 4:
                args[0] = "elementToSearch";
                break;
            case 6:
            case 9:
                args[0] = "searchRequestCollector";
                break;
            case 12:
                args[0] = "collector";
                break;
            case 14:
                args[0] = "scopeDeterminedByUser";
                break;
            case 0:
            case 2:
            case 5:
            case 8:
            case 11:
            default:
                args[0] = "queryParameters";
        }

        args[1] = "com/obriro/javascript/psi/js/impl/resolve/JsExportDefaultReferencesSearcher";
        switch (index) {
            case 0:
            case 1:
            default:
                args[2] = "processQuery";
                break;
            case 2:
                args[2] = "processTextOccurrence";
                break;
            case 3:
                args[2] = "getExportContext";
                break;
            case 4:
            case 5:
            case 6:
            case 7:
            case 8:
            case 9:
            case 10:
                args[2] = "processFileOrModuleOccurrences";
                break;
            case 11:
            case 12:
            case 13:
            case 14:
                args[2] = "processImportFromOccurrence";
        }

        // For example, index 12 gives "Argument for @NotNull parameter 'collector' of
        // com/obriro/javascript/psi/js/impl/resolve/JsExportDefaultReferencesSearcher.processImportFromOccurrence
        // must not be null".
        String message = String.format("Argument for @NotNull parameter '%s' of %s.%s must not be null", args);
        throw new IllegalArgumentException(message);
    }
}
