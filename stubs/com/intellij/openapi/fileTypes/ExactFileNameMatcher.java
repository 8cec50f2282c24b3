package com.intellij.openapi.fileTypes;

import org.jetbrains.annotations.NotNull;

/** Stand-in for the IntelliJ Platform's {@code ExactFileNameMatcher}: matches one file name exactly. */
public class ExactFileNameMatcher implements FileNameMatcher {
    private final String fileName;

    public ExactFileNameMatcher(@NotNull String fileName) {
        this.fileName = fileName;
    }

    @NotNull
    public String getFileName() {
        return fileName;
    }
}
