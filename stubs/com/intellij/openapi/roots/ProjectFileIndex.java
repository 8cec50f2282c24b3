package com.intellij.openapi.roots;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Stand-in for the IntelliJ Platform's {@code ProjectFileIndex}: the project's ProjectFileIndex service when one is
 * registered; otherwise an index without content roots or libraries (there is no module model here).
 */
public class ProjectFileIndex {

    public static @NotNull ProjectFileIndex getInstance(@NotNull Project project) {
        return ProjectRootManager.getInstance(project).getFileIndex();
    }

    public @Nullable VirtualFile getContentRootForFile(@NotNull VirtualFile file) {
        return getContentRootForFile(file, true);
    }

    public @Nullable VirtualFile getContentRootForFile(@NotNull VirtualFile file, boolean honorExclusion) {
        return null;
    }

    public @Nullable VirtualFile getSourceRootForFile(@NotNull VirtualFile file) {
        return null;
    }

    public boolean isInLibrary(@NotNull VirtualFile file) {
        return false;
    }

    public boolean isInLibrarySource(@NotNull VirtualFile file) {
        return false;
    }

    public boolean isInLibraryClasses(@NotNull VirtualFile file) {
        return false;
    }
}
