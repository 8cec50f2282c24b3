package com.intellij.openapi.editor.highlighter;

/** Stand-in for the IntelliJ Platform's {@code EditorHighlighter}: this plug-in only names the type. */
public interface EditorHighlighter {
}
