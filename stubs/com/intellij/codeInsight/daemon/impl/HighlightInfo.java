package com.intellij.codeInsight.daemon.impl;

import com.intellij.lang.ASTNode;
import com.intellij.openapi.editor.colors.EditorColorsScheme;
import com.intellij.openapi.editor.colors.TextAttributesKey;
import com.intellij.openapi.editor.markup.TextAttributes;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiElement;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** Stand-in for the IntelliJ Platform's {@code HighlightInfo}: a highlighted range with its type and text attributes key. */
public class HighlightInfo {
    private final HighlightInfoType myType;
    private final int myStartOffset;
    private final int myEndOffset;
    private final TextAttributesKey myTextAttributesKey;

    private HighlightInfo(@NotNull HighlightInfoType type, int startOffset, int endOffset, @Nullable TextAttributesKey key) {
        myType = type;
        myStartOffset = startOffset;
        myEndOffset = endOffset;
        myTextAttributesKey = key;
    }

    public static @NotNull Builder newHighlightInfo(@NotNull HighlightInfoType type) {
        return new Builder(type);
    }

    public @NotNull HighlightInfoType getType() {
        return myType;
    }

    public int getStartOffset() {
        return myStartOffset;
    }

    public int getEndOffset() {
        return myEndOffset;
    }

    public @Nullable TextAttributesKey getTextAttributesKey() {
        return myTextAttributesKey;
    }

    /** The attributes of the key in the given scheme; null without a scheme or key (no global scheme here). */
    public @Nullable TextAttributes getTextAttributes(@Nullable PsiElement element, @Nullable EditorColorsScheme scheme) {
        if (scheme == null || myTextAttributesKey == null) {
            return null;
        }
        return scheme.getAttributes(myTextAttributesKey);
    }

    /** Stand-in for the platform's {@code HighlightInfo.Builder}: records range and attributes until create(). */
    public static class Builder {
        private final HighlightInfoType myType;
        private TextRange myRange = TextRange.EMPTY_RANGE;
        private TextAttributesKey myKey;

        private Builder(@NotNull HighlightInfoType type) {
            myType = type;
        }

        public @NotNull Builder range(@NotNull ASTNode node) {
            myRange = node.getTextRange();
            return this;
        }

        public @NotNull Builder textAttributes(@NotNull TextAttributesKey key) {
            myKey = key;
            return this;
        }

        /**
         * This stub always returns an info, unlike the platform, where create() may return null
         * when a highlight filter rejects the info and createUnconditionally() is the non-null
         * variant.
         */
        public @NotNull HighlightInfo create() {
            return new HighlightInfo(myType, myRange.getStartOffset(), myRange.getEndOffset(), myKey);
        }
    }
}
