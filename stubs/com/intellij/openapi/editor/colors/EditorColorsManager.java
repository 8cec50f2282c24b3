package com.intellij.openapi.editor.colors;

import org.jetbrains.annotations.NotNull;

/** Stand-in for the IntelliJ Platform's {@code EditorColorsManager}: one global scheme, which holds no attributes outside the IDE. */
public class EditorColorsManager {
    private static final EditorColorsManager INSTANCE = new EditorColorsManager();

    private final EditorColorsScheme globalScheme = key -> null;

    @NotNull
    public static EditorColorsManager getInstance() {
        return INSTANCE;
    }

    @NotNull
    public EditorColorsScheme getGlobalScheme() {
        return globalScheme;
    }
}
