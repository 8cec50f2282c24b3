package com.intellij.psi.stubs;

import com.intellij.openapi.application.Application;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VfsUtilCore;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;
import com.intellij.psi.impl.source.PsiFileImpl;
import com.intellij.psi.impl.source.StubbedSpine;
import com.intellij.psi.search.GlobalSearchScope;
import com.intellij.psi.tree.IStubFileElementType;
import com.intellij.util.CommonProcessors;
import com.intellij.util.Processor;
import com.intellij.util.indexing.FileContentImpl;
import com.intellij.util.indexing.IdFilter;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the IntelliJ Platform's {@code StubIndex}: the application's StubIndex service when one is registered,
 * otherwise an index that holds nothing. The service indexes the files of its project's content root (the project's
 * base directory): each file's stub tree is built from its content by the core's stub tree builder, bound to none of the
 * file's PSI, every stub's element type writes the stub's keys through its own indexStub, and the elements are found
 * again through the file's stubbed spine (its AST's, or the stub tree the core loads when asked for a file with no AST).
 */
public class StubIndex {
    private static final StubIndex EMPTY = new StubIndex(null);

    private final @Nullable Project project;
    /** What each file was indexed to, with the PSI file and its modification stamp it was indexed from. */
    private final Map<VirtualFile, IndexedFile> indexedFiles = new ConcurrentHashMap<>();

    private record IndexedFile(@NotNull PsiFile psiFile, long stamp, @NotNull Map<StubIndexKey<?, ?>, Map<Object, int[]>> keys) {
    }

    /** An index of the stubs of the project's files under its base directory. */
    public StubIndex(@Nullable Project project) {
        this.project = project;
    }

    public static @NotNull StubIndex getInstance() {
        Application application = ApplicationManager.getApplication();
        StubIndex service = application != null ? application.getService(StubIndex.class) : null;
        // With no application, or no StubIndex service registered, this stub returns an index that
        // finds nothing; the platform's getInstance has no such fallback.
        return service != null ? service : EMPTY;
    }

    public <Key, Psi extends PsiElement> boolean processElements(@NotNull StubIndexKey<Key, Psi> indexKey, @NotNull Key key,
                                                                 @NotNull Project project, @Nullable GlobalSearchScope scope,
                                                                 @NotNull Class<Psi> requiredClass,
                                                                 @NotNull Processor<? super Psi> processor) {
        // The project argument is ignored here; files come from the project this index was built
        // for, unlike the platform, which searches the project passed in.
        for (VirtualFile file : files(scope)) {
            IndexedFile indexed = index(file);
            int[] stubIds = indexed == null ? null : indexed.keys().getOrDefault(indexKey, Map.of()).get(key);
            if (stubIds == null) continue;
            StubbedSpine spine = ((PsiFileImpl) indexed.psiFile()).getStubbedSpine();
            for (int stubId : stubIds) {
                PsiElement element = spine.getStubPsi(stubId);
                if (requiredClass.isInstance(element) && !processor.process(requiredClass.cast(element))) return false;
            }
        }
        return true;
    }

    public <K> boolean processAllKeys(@NotNull StubIndexKey<K, ?> indexKey, @NotNull Processor<? super K> processor,
                                      @NotNull GlobalSearchScope scope, @Nullable IdFilter idFilter) {
        // The IdFilter is ignored in this stub, unlike the platform's index, which uses it to
        // limit the files whose keys are reported.
        Set<Object> keys = new LinkedHashSet<>();
        for (VirtualFile file : files(scope)) {
            IndexedFile indexed = index(file);
            if (indexed != null) keys.addAll(indexed.keys().getOrDefault(indexKey, Map.of()).keySet());
        }
        for (Object key : keys) {
            @SuppressWarnings("unchecked") K typedKey = (K) key;
            if (!processor.process(typedKey)) return false;
        }
        return true;
    }

    public <K> boolean processAllKeys(@NotNull StubIndexKey<K, ?> indexKey, @NotNull Processor<? super K> processor,
                                      @NotNull GlobalSearchScope scope) {
        return processAllKeys(indexKey, processor, scope, null);
    }

    public <Key> @NotNull Collection<VirtualFile> getContainingFiles(@NotNull StubIndexKey<Key, ?> indexKey, @NotNull Key dataKey,
                                                                     @NotNull Project project, @NotNull GlobalSearchScope scope) {
        List<VirtualFile> result = new ArrayList<>();
        for (VirtualFile file : files(scope)) {
            IndexedFile indexed = index(file);
            if (indexed != null && indexed.keys().getOrDefault(indexKey, Map.of()).containsKey(dataKey)) result.add(file);
        }
        return result;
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

    /** The files under the project's base directory that the scope holds. */
    private @NotNull List<VirtualFile> files(@Nullable GlobalSearchScope scope) {
        List<VirtualFile> files = new ArrayList<>();
        // Only files under the base directory are indexed, so library and other content roots are
        // never searched.
        VirtualFile baseDir = project == null ? null : project.getBaseDir();
        if (baseDir == null) return files;
        VfsUtilCore.iterateChildrenRecursively(baseDir, null, file -> {
            if (!file.isDirectory() && (scope == null || scope.contains(file))) files.add(file);
            return true;
        });
        return files;
    }

    /** The file's keys by index, built again when its PSI changed; null for a file that gets no stubs. */
    private @Nullable IndexedFile index(@NotNull VirtualFile file) {
        PsiFile psiFile = project == null ? null : PsiManager.getInstance(project).findFile(file);
        if (!(psiFile instanceof PsiFileImpl psiFileImpl)
                || !(psiFileImpl.getElementTypeForStubBuilder() instanceof IStubFileElementType<?> fileElementType)
                || !fileElementType.shouldBuildStubFor(file)) {
            indexedFiles.remove(file);
            return null;
        }
        IndexedFile indexed = indexedFiles.get(file);
        // A file is indexed again only when a query reaches it, not when it changes.
        if (indexed == null || indexed.psiFile() != psiFile || indexed.stamp() != psiFile.getModificationStamp()) {
            // As the IDE's index does, the stub tree is built from the file's content, apart from its PSI, and so is bound to none.
            Stub root = StubTreeBuilder.buildStubTree(FileContentImpl.createByText(file, psiFile.getViewProvider().getContents(), project));
            Map<StubIndexKey<?, ?>, Map<Object, int[]>> keys = root instanceof PsiFileStub<?> fileStub
                    ? new StubTree(fileStub).indexStubTree(null) : Map.of();
            indexed = new IndexedFile(psiFile, psiFile.getModificationStamp(), keys);
            indexedFiles.put(file, indexed);
        }
        return indexed;
    }
}
