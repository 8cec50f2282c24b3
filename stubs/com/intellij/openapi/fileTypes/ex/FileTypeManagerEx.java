package com.intellij.openapi.fileTypes.ex;

import com.intellij.openapi.application.Application;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.fileTypes.FileNameMatcher;
import com.intellij.openapi.fileTypes.FileType;
import org.jetbrains.annotations.NotNull;

import java.util.List;

/**
 * Stand-in for the IntelliJ Platform's {@code FileTypeManagerEx}: the application's FileTypeManagerEx service, which
 * the host registers with the file-name associations it read; without one no association is registered.
 */
public class FileTypeManagerEx {
    private static final FileTypeManagerEx INSTANCE = new FileTypeManagerEx();

    @NotNull
    public static FileTypeManagerEx getInstanceEx() {
        Application application = ApplicationManager.getApplication();
        FileTypeManagerEx service = application == null ? null : application.getService(FileTypeManagerEx.class);
        return service != null ? service : INSTANCE;
    }

    @NotNull
    public List<FileNameMatcher> getAssociations(@NotNull FileType type) {
        return List.of();
    }
}
