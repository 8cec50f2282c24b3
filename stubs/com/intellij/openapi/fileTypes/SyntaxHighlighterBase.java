package com.intellij.openapi.fileTypes;

import com.intellij.openapi.editor.colors.TextAttributesKey;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.tree.TokenSet;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.Map;

/** Stand-in for the IntelliJ Platform's {@code SyntaxHighlighterBase}: the helpers {@code pack} (drops nulls) and {@code fillMap}. */
public abstract class SyntaxHighlighterBase implements SyntaxHighlighter {
    public SyntaxHighlighterBase() {
    }

    @NotNull
    public static TextAttributesKey[] pack(@Nullable TextAttributesKey key) {
        return key == null ? TextAttributesKey.EMPTY_ARRAY : new TextAttributesKey[]{key};
    }

    @NotNull
    public static TextAttributesKey[] pack(@Nullable TextAttributesKey key1, @Nullable TextAttributesKey key2) {
        if (key1 == null) {
            return pack(key2);
        }
        if (key2 == null) {
            return pack(key1);
        }
        return new TextAttributesKey[]{key1, key2};
    }

    public static void fillMap(@NotNull Map<IElementType, TextAttributesKey> map, @NotNull TokenSet keys, TextAttributesKey value) {
        for (IElementType type : keys.getTypes()) {
            map.put(type, value);
        }
    }
}
