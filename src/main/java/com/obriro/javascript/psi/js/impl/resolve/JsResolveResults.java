/*
 * Collects the candidates a scope walk finds for one name and turns them into resolve results. The
 * base list stores each added element, and doAdd appends a State to a parallel list, so position i
 * in both lists describes one candidate. Filtering keeps complete-code candidates, skips repeated
 * element-state pairs and lets import or export resolution expand a candidate into several
 * results.
 */
package com.obriro.javascript.psi.js.impl.resolve;

import com.obriro.javascript.psi.JsPsiUtil;
import com.obriro.javascript.psi.PsiElementList;
import com.obriro.javascript.psi.js.JsComputedPropertyName;
import com.obriro.javascript.psi.js.JsPsiElement;
import com.obriro.javascript.util.JsUtil;
import com.intellij.openapi.util.Pair;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiNamedElement;
import com.intellij.psi.ResolveResult;
import com.intellij.psi.ResolveState;
import com.intellij.util.containers.ContainerUtil;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.OptionalInt;
import java.util.Set;
import java.util.stream.IntStream;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class JsResolveResults extends PsiElementList<PsiElement> {
    /**
     * Created on the first add and kept index for index in step with the base list.
     */
    private List<JsResolveResult.State> resolveResultStates;
    private final String name;
    private final boolean acceptAllResults;
    private final boolean incompleteCode;

    @Override
    public List<PsiElement> getAll() {
        // Calling getAll on this class throws, so filtering reads the base list through
        // super.getAll instead.
        throw JsUtil.unsupportedOperationException();
    }

    public JsResolveResults(
            @Nullable PsiElement psiElement,
            @NotNull String name,
            boolean incompleteCode,
            boolean acceptAllResults
    ) {
        super(psiElement);
        this.name = name;
        this.acceptAllResults = acceptAllResults;
        this.incompleteCode = incompleteCode;
    }

    public PsiElement get() {
        PsiElement completeResult = this.getCompleteCode();
        // Prefers the first complete-code candidate and falls back to the first element of the
        // list.
        return completeResult != null ? completeResult : ContainerUtil.getFirstItem(this);
    }

    @Nullable
    public PsiElement getCompleteCode() {
        if (isEmpty()) {
            return null;
        }

        // Index of the first State marked complete; because State.create always marks candidates
        // complete, a non-empty list yields index 0.
        OptionalInt first = IntStream.range(0, this.resolveResultStates.size())
                .filter(i -> this.resolveResultStates.get(i).isCompleteCode)
                .findFirst();
        if (first.isPresent()) {
            return this.get(first.getAsInt());
        }

        throw JsUtil.unsupportedOperationException();
    }

    public boolean add(@Nullable PsiElement psiElement, @Nullable PsiElement parent, @Nullable ResolveState resolveState) {
        this.doAdd(psiElement, parent, resolveState);
        // Returns the acceptAllResults flag fixed at construction, whatever was added.
        return this.acceptAllResults;
    }

    private void doAdd(@Nullable PsiElement psiElement, @Nullable PsiElement parent, @Nullable ResolveState resolveState) {
        super.add(psiElement, parent, resolveState);
        if (this.resolveResultStates == null) {
            this.resolveResultStates = new ArrayList<>();
        }

        this.resolveResultStates.add(JsResolveResult.State.create(resolveState));
    }

    public boolean isSameName(PsiElement psiElement) {
        if (psiElement instanceof PsiNamedElement) {
            String elementName = JsPsiUtil.getName(psiElement);
            // A named element matches when its name equals the looked-up name, or when it has no
            // name but carries a computed property name whose getNameImpl is null; other elements
            // use the base class test.
            return this.name.equals(elementName) || elementName == null && isComputedPropertyName(psiElement);
        }

        return super.isSameName(psiElement);
    }

    public static boolean isComputedPropertyName(@Nullable PsiElement psiElement) {
        if (psiElement instanceof JsPsiElement) {
            JsComputedPropertyName computedPropertyName = ((JsPsiElement) psiElement).getComputedPropertyName();
            return computedPropertyName != null && computedPropertyName.getNameImpl() == null;
        }

        return false;
    }

    @NotNull
    public ResolveResult[] getResolveResults() {
        // An empty collector gives EMPTY_ARRAY; otherwise each filtered wrapper contributes its
        // result in collection order.
        if (!this.isEmpty()) {
            List<ResolveResultWrapper> resolveResultWrappers = this.filterResolveResults();
            ResolveResult[] resolveResultArray = resolveResultWrappers.stream()
                .map(ResolveResultWrapper::getResolveResult)
                .toArray(ResolveResult[]::new);
            if (resolveResultArray == null) {
                throw JsUtil.unsupportedOperationException();
            } else {
                return resolveResultArray;
            }
        } else {
            return ResolveResult.EMPTY_ARRAY;
        }
    }

    @NotNull
    public List<ResolveResultWrapper> filterResolveResults() {
        List<PsiElement> allResolveResults = super.getAll();
        if (allResolveResults != null && !allResolveResults.isEmpty()) {
            List<ResolveResultWrapper> resolveResultWrappers = new ArrayList<>();
            // State has no equals of its own, so two pairs match only when they hold the same
            // State instance as well as equal elements.
            Set<Pair<PsiElement, JsResolveResult.State>> completeResults = new HashSet<>(allResolveResults.size());

            for(int i = 0; i < allResolveResults.size(); ++i) {
                PsiElement psiElement = allResolveResults.get(i);
                JsResolveResult.State state = this.resolveResultStates.get(i);
                // Example: elements a, b, a from three adds get three distinct States, so all
                // three pass the set and yield at least three wrappers.
                if (state.isCompleteCode && completeResults.add(Pair.create(psiElement, state))) {
                    resolveResultWrappers.addAll(ResolveResultWrapper.create(psiElement, state));
                }
            }

            if (resolveResultWrappers.isEmpty()) {
                throw JsUtil.unsupportedOperationException();
            }

            return resolveResultWrappers;
        } else {
            return List.of();
        }
    }

    @Override
    public String getName() {
        return name;
    }

    public static final class ResolveResultWrapper {
        private static List<ResolveResultWrapper> create(@NotNull PsiElement psiElement, @NotNull JsResolveResult.State state) {
            // When JsResolveUtil resolves the element as an import or export name, its wrappers
            // replace the element entirely; otherwise the element becomes one JsResolveResult
            // carrying the State's complete-code flag.
            List<ResolveResultWrapper> resolveResultWrappers = JsResolveUtil.resolveImportExportName(psiElement);
            if (resolveResultWrappers != null) {
                return resolveResultWrappers;
            }

            JsResolveResult jsResolveResult = new JsResolveResult(psiElement);
            return List.of(new ResolveResultWrapper(jsResolveResult, state.isCompleteCode));
        }

        @NotNull
        public ResolveResult getResolveResult() {
            if (this.resolveResult == null) {
                throw JsUtil.unsupportedOperationException();
            }

            return this.resolveResult;
        }

        public ResolveResultWrapper(ResolveResult resolveResult, boolean isCompleteCode) {
            this.resolveResult = resolveResult;
            this.isCompleteCode = isCompleteCode;
        }

        private final ResolveResult resolveResult;
        final boolean isCompleteCode;
    }
}
