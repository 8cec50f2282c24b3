package com.intellij.openapi.fileTypes.ex;

import com.intellij.openapi.fileTypes.FileNameMatcher;
import com.intellij.openapi.fileTypes.FileType;
import org.jetbrains.annotations.NotNull;

import java.util.List;

/** Stand-in for the IntelliJ Platform's {@code FileTypeManagerEx}: outside the IDE no file-name associations are registered. */
public class FileTypeManagerEx {
    private static final FileTypeManagerEx INSTANCE = new FileTypeManagerEx();

    @NotNull
    public static FileTypeManagerEx getInstanceEx() {
        return INSTANCE;
    }

    @NotNull
    public List<FileNameMatcher> getAssociations(@NotNull FileType type) {
        return List.of();
    }
}
