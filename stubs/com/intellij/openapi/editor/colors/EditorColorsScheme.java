package com.intellij.openapi.editor.colors;

import com.intellij.openapi.editor.markup.TextAttributes;
import org.jetbrains.annotations.Nullable;

/** Stand-in for the IntelliJ Platform's {@code EditorColorsScheme}: only the members this plug-in calls. */
public interface EditorColorsScheme {
    @Nullable
    TextAttributes getAttributes(TextAttributesKey key);
}
