package com.intellij.util.indexing;

import com.intellij.openapi.project.Project;
import com.intellij.psi.search.GlobalSearchScope;
import org.jetbrains.annotations.NotNull;

/** Stand-in for the IntelliJ Platform's {@code FindSymbolParameters}: the project and scope of a symbol search. */
public class FindSymbolParameters {
    private final Project project;
    private final GlobalSearchScope searchScope;

    public FindSymbolParameters(@NotNull Project project, @NotNull GlobalSearchScope searchScope) {
        this.project = project;
        this.searchScope = searchScope;
    }

    public @NotNull Project getProject() {
        return project;
    }

    public @NotNull GlobalSearchScope getSearchScope() {
        return searchScope;
    }
}
