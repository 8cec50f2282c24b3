package com.intellij.psi.stubs;

import com.intellij.openapi.application.Application;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiElement;
import com.intellij.psi.search.GlobalSearchScope;
import com.intellij.util.CommonProcessors;
import com.intellij.util.Processor;
import com.intellij.util.indexing.IdFilter;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Set;

/**
 * Stand-in for the IntelliJ Platform's {@code StubIndex}: the application's StubIndex service when one is registered;
 * otherwise an index that holds nothing (there is no indexing infrastructure here).
 */
public class StubIndex {
    private static final StubIndex EMPTY = new StubIndex();

    public static @NotNull StubIndex getInstance() {
        Application application = ApplicationManager.getApplication();
        StubIndex service = application != null ? application.getService(StubIndex.class) : null;
        return service != null ? service : EMPTY;
    }

    public <Key, Psi extends PsiElement> boolean processElements(@NotNull StubIndexKey<Key, Psi> indexKey, @NotNull Key key,
                                                                 @NotNull Project project, @Nullable GlobalSearchScope scope,
                                                                 @NotNull Class<Psi> requiredClass,
                                                                 @NotNull Processor<? super Psi> processor) {
        return true;
    }

    public <K> boolean processAllKeys(@NotNull StubIndexKey<K, ?> indexKey, @NotNull Processor<? super K> processor,
                                      @NotNull GlobalSearchScope scope, @Nullable IdFilter idFilter) {
        return true;
    }

    public <K> boolean processAllKeys(@NotNull StubIndexKey<K, ?> indexKey, @NotNull Processor<? super K> processor,
                                      @NotNull GlobalSearchScope scope) {
        return processAllKeys(indexKey, processor, scope, null);
    }

    public <Key> @NotNull Collection<VirtualFile> getContainingFiles(@NotNull StubIndexKey<Key, ?> indexKey, @NotNull Key dataKey,
                                                                     @NotNull Project project, @NotNull GlobalSearchScope scope) {
        return Set.of();
    }

    /** All elements stored under the key, collected through {@link #processElements}. */
    public static <Key, Psi extends PsiElement> @NotNull Collection<Psi> getElements(@NotNull StubIndexKey<Key, Psi> indexKey,
                                                                                     @NotNull Key key, @NotNull Project project,
                                                                                     @Nullable GlobalSearchScope scope,
                                                                                     @NotNull Class<Psi> requiredClass) {
        List<Psi> result = new ArrayList<>();
        getInstance().processElements(indexKey, key, project, scope, requiredClass, new CommonProcessors.CollectProcessor<>(result));
        return result;
    }
}
