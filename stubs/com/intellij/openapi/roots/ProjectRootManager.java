package com.intellij.openapi.roots;

import com.intellij.openapi.project.Project;
import org.jetbrains.annotations.NotNull;

/** Stand-in for the IntelliJ Platform's {@code ProjectRootManager}: gives the project's file index. */
public class ProjectRootManager {
    private final Project project;

    public ProjectRootManager(@NotNull Project project) {
        this.project = project;
    }

    /** The project's ProjectRootManager service when one is registered, else a plain one. */
    public static @NotNull ProjectRootManager getInstance(@NotNull Project project) {
        ProjectRootManager service = project.getService(ProjectRootManager.class);
        // Fresh per call when unregistered; the platform keeps one service.
        return service != null ? service : new ProjectRootManager(project);
    }

    /** The project's ProjectFileIndex service when one is registered, else an empty index. */
    public @NotNull ProjectFileIndex getFileIndex() {
        ProjectFileIndex service = project.getService(ProjectFileIndex.class);
        return service != null ? service : new ProjectFileIndex();
    }
}
