package com.intellij.openapi.fileTypes;

import com.intellij.lexer.Lexer;
import com.intellij.openapi.editor.colors.TextAttributesKey;
import com.intellij.psi.tree.IElementType;
import org.jetbrains.annotations.NotNull;

/** Stand-in for the IntelliJ Platform's {@code SyntaxHighlighter}: a highlighting lexer and the colour keys of each token type. */
public interface SyntaxHighlighter {
    @NotNull
    Lexer getHighlightingLexer();

    @NotNull
    TextAttributesKey[] getTokenHighlights(IElementType tokenType);
}
