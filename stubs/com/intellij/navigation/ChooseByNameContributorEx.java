package com.intellij.navigation;

import com.intellij.psi.search.GlobalSearchScope;
import com.intellij.util.Processor;
import com.intellij.util.indexing.FindSymbolParameters;
import com.intellij.util.indexing.IdFilter;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** Stand-in for the IntelliJ Platform's {@code ChooseByNameContributorEx}: only the members this plug-in implements. */
public interface ChooseByNameContributorEx {

    void processNames(@NotNull Processor<? super String> processor, @NotNull GlobalSearchScope scope, @Nullable IdFilter filter);

    void processElementsWithName(@NotNull String name, @NotNull Processor<? super NavigationItem> processor,
                                 @NotNull FindSymbolParameters parameters);
}
