package com.intellij.openapi.roots;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import org.jetbrains.annotations.NotNull;

/** Stand-in for the IntelliJ Platform's {@code GeneratedSourcesFilter}: only the members this plug-in overrides. */
public abstract class GeneratedSourcesFilter {

    public GeneratedSourcesFilter() {
    }

    public abstract boolean isGeneratedSource(@NotNull VirtualFile file, @NotNull Project project);
}
