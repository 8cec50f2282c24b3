package com.intellij.codeInsight.daemon.impl.analysis;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** Stand-in for the IntelliJ Platform's {@code DefaultHighlightingSettingProvider}. */
public abstract class DefaultHighlightingSettingProvider {
    public DefaultHighlightingSettingProvider() {
    }

    public abstract @Nullable FileHighlightingSetting getDefaultSetting(@NotNull Project project, @NotNull VirtualFile file);
}
