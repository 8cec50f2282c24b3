package com.intellij.psi.search;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VfsUtilCore;
import com.intellij.openapi.vfs.VirtualFile;
import org.jetbrains.annotations.NotNull;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/** Stand-in for the IntelliJ Platform's {@code FilenameIndex}: walks the project's base directory instead of an index. */
public final class FilenameIndex {

    private FilenameIndex() {
    }

    /** The files under the project base directory with the given extension that the scope contains. */
    public static @NotNull Collection<VirtualFile> getAllFilesByExt(@NotNull Project project, @NotNull String ext,
                                                                    @NotNull GlobalSearchScope searchScope) {
        List<VirtualFile> result = new ArrayList<>();
        // Unlike the index, scope files outside the base directory are missed.
        VirtualFile baseDir = project.getBaseDir();
        if (baseDir == null) {
            return result;
        }
        VfsUtilCore.iterateChildrenRecursively(baseDir, null, file -> {
            if (!file.isDirectory() && ext.equals(file.getExtension()) && searchScope.contains(file)) {
                result.add(file);
            }
            return true;
        });
        return result;
    }
}
