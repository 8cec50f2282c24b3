/*
 * Supplies go-to-class results from the class stub index, listing short class names and turning a
 * chosen name into elements. Elements come first from JsNavigationUtil and then from the class
 * index. The class index is used only if the processor accepted everything from the first source.
 * No qualified name or separator is given, and the contributor reports JavaScript as its language.
 */
package com.obriro.javascript.navigation;

import com.obriro.javascript.JsLanguage;
import com.obriro.javascript.psi.js.JsPsiElement;
import com.obriro.javascript.psi.js.stubs.index.JsClassStubIndex;
import com.intellij.lang.Language;
import com.intellij.navigation.ChooseByNameContributorEx;
import com.intellij.navigation.GotoClassContributor;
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

public final class JsGotoClassContributor implements GotoClassContributor, ChooseByNameContributorEx
{
    @Override
    public void processNames(@NotNull Processor<? super String> processor, @NotNull GlobalSearchScope scope, @Nullable IdFilter filter)
    {
        // Pass on only the short name after the last '.' of each key
        final Processor<String> myProcessor = key ->
        {
            // With no dot, lastIndexOf gives -1, so the whole key passes; "a.b.Widget" passes
            // "Widget".
            final int lastIndex = key.lastIndexOf('.');
            return processor.process(key.substring(lastIndex + 1));
        };

        StubIndex.getInstance().processAllKeys(JsClassStubIndex.STUB_INDEX_KEY, myProcessor, scope, filter);
    }

    @Override
    public void processElementsWithName(@NotNull String name, @NotNull Processor<? super NavigationItem> processor,
                                        @NotNull FindSymbolParameters parameters)
    {
        final Project project = parameters.getProject();

        final GlobalSearchScope searchScope = parameters.getSearchScope();

        Collection<JsPsiElement> elementsWithName = JsNavigationUtil.getElementsWithName(name, project, searchScope);

        boolean accepted = ContainerUtil.process(elementsWithName, processor);

        if (accepted)
        {
            // This lookup uses the name as the exact index key.
            Collection<JsPsiElement> elements = StubIndex.getElements(JsClassStubIndex.STUB_INDEX_KEY, name, project, searchScope, JsPsiElement.class);
            for (final JsPsiElement jsPsiElement : elements)
            {
                // Null entries are skipped, and a processor returning false ends the loop.
                if (jsPsiElement != null && !processor.process(jsPsiElement))
                {
                    break;
                }
            }
        }
    }

    @Nullable
    @Override
    public String getQualifiedName(@NotNull NavigationItem item)
    {
        // Returning null leaves every item without a qualified name.
        return null;
    }

    @Nullable
    @Override
    public String getQualifiedNameSeparator()
    {
        return null;
    }

    @Nullable
    @Override
    public Language getElementLanguage()
    {
        // A single language for this contributor, whatever file its items come from.
        return JsLanguage.INSTANCE;
    }


}
