package com.intellij.openapi.fileTypes;

/** Stand-in for the IntelliJ Platform's {@code FileNameMatcher}: the element type of file-type associations. */
public interface FileNameMatcher {
}
