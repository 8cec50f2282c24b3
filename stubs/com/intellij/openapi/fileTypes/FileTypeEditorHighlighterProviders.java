package com.intellij.openapi.fileTypes;

/** Stand-in for the IntelliJ Platform's {@code FileTypeEditorHighlighterProviders}: providers per file type through the jar's {@code FileTypeExtension}. */
public final class FileTypeEditorHighlighterProviders extends FileTypeExtension<EditorHighlighterProvider> {
    public static final FileTypeEditorHighlighterProviders INSTANCE = new FileTypeEditorHighlighterProviders();

    private FileTypeEditorHighlighterProviders() {
        super("com.intellij.editorHighlighterProvider");
    }
}
