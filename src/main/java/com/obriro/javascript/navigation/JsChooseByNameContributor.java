/*
 * Feeds the go-to-symbol search from two stub indexes. Names come from the symbol index and then
 * from the name index. Elements for a name come from the symbol index and then from
 * JsNavigationUtil. In both methods the second source is consulted only if the processor did not
 * stop during the first.
 */
package com.obriro.javascript.navigation;

import com.obriro.javascript.psi.js.JsPsiElement;
import com.obriro.javascript.psi.js.stubs.index.JsNameStubIndex;
import com.obriro.javascript.psi.js.stubs.index.JsSymbolStubIndex;
import com.intellij.navigation.ChooseByNameContributorEx;
import com.intellij.navigation.NavigationItem;
import com.intellij.openapi.project.Project;
import com.intellij.psi.search.GlobalSearchScope;
import com.intellij.psi.stubs.StubIndex;
import com.intellij.util.Processor;
import com.intellij.util.containers.ContainerUtil;
import com.intellij.util.indexing.FindSymbolParameters;
import com.intellij.util.indexing.IdFilter;

import java.util.Collection;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class JsChooseByNameContributor implements ChooseByNameContributorEx
{
    @Override
    public void processElementsWithName(@NotNull final String name, @NotNull final Processor<? super NavigationItem> processor,
                                        @NotNull final FindSymbolParameters parameters)
    {
        final Project project = parameters.getProject();
        final GlobalSearchScope searchScope = parameters.getSearchScope();
        // The unchecked cast through a raw Processor lets the platform's processor take the
        // symbol-index results; because of erasure, nothing is checked at this point.
        @SuppressWarnings("unchecked") final Processor<JsPsiElement> elementProcessor = ((Processor<JsPsiElement>) (Processor) processor);
        boolean processed = processElementsWithName(name, elementProcessor, project, searchScope);
        if (processed)
        {
            // An element found by both lookups reaches the processor once from each.
            final Collection<JsPsiElement> elementsWithName = JsNavigationUtil.getElementsWithName(name, project, searchScope);
            ContainerUtil.process(elementsWithName, processor);
        }
    }

    @Override
    public void processNames(@NotNull Processor<? super String> processor, @NotNull GlobalSearchScope scope,
                             @Nullable IdFilter filter)
    {
        // A key stored in both indexes is offered once by each walk.
        if (StubIndex.getInstance().processAllKeys(JsSymbolStubIndex.STUB_INDEX_KEY, processor, scope, filter))
        {
            StubIndex.getInstance().processAllKeys(JsNameStubIndex.STUB_INDEX_KEY, processor, scope, filter);
        }

    }


    /**
     * Returns false when the given processor stopped the walk, and true after every matching
     * element was handed over.
     */
    public static boolean processElementsWithName(@NotNull final String name, @NotNull final Processor<? super JsPsiElement> processor,
                                                  @NotNull final Project project, @NotNull final GlobalSearchScope searchScope)
    {
        return StubIndex.getInstance().processElements(JsSymbolStubIndex.STUB_INDEX_KEY, name, project, searchScope, JsPsiElement.class,
                element ->
                {
                    // Null entries and elements whose getName differs from the key are skipped,
                    // but the walk goes on.
                    if (element != null && name.equals(element.getName()))
                    {
                        if (!processor.process(element))
                        {
                            // A processor that asks to stop ends the walk.
                            return false;
                        }
                    }
                    return true;
                });
    }
}
