package com.intellij.lang;

import com.intellij.lexer.Lexer;
import com.intellij.psi.tree.IElementType;
import org.jetbrains.annotations.Nullable;

/** Stand-in for the IntelliJ Platform's {@code HtmlScriptContentProvider}: only the members this plug-in implements. */
public interface HtmlScriptContentProvider {
    IElementType getScriptElementType();

    @Nullable
    Lexer getHighlightingLexer();
}
