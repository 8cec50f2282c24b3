package com.intellij.openapi.editor;

import com.intellij.openapi.editor.colors.TextAttributesKey;

/** Stand-in for the IntelliJ Platform's {@code HighlighterColors}: the general colour keys this plug-in reads. */
public final class HighlighterColors {
    public static final TextAttributesKey BAD_CHARACTER = TextAttributesKey.createTextAttributesKey("BAD_CHARACTER");

    private HighlighterColors() {
    }
}
