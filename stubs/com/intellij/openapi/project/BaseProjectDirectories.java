package com.intellij.openapi.project;

import com.intellij.openapi.vfs.VfsUtilCore;
import com.intellij.openapi.vfs.VirtualFile;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** Stand-in for the IntelliJ Platform's {@code BaseProjectDirectories}: here the project's one base directory. */
public class BaseProjectDirectories {
    private final Project project;

    public BaseProjectDirectories(@NotNull Project project) {
        this.project = project;
    }

    public static @NotNull BaseProjectDirectories getInstance(@NotNull Project project) {
        return new BaseProjectDirectories(project);
    }

    /** The base directory that holds the file, or null when the file lies outside it. */
    public @Nullable VirtualFile getBaseDirectoryFor(@NotNull VirtualFile file) {
        // Only getBaseDir counts here; the platform uses module content roots.
        VirtualFile baseDir = project.getBaseDir();
        return baseDir != null && VfsUtilCore.isAncestor(baseDir, file, false) ? baseDir : null;
    }
}
