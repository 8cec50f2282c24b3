/*
 * Tells the IDE which JavaScript token pairs match: parentheses, curly braces, square brackets and
 * the XML-embedded braces, with only curly braces marked structural. It also limits the tokens
 * before which a typed opening brace gets its partner inserted.
 */
package com.obriro.javascript.codeInsight;

import com.obriro.javascript.lexer.JsTokenType;
import com.intellij.lang.BracePair;
import com.intellij.lang.PairedBraceMatcher;
import com.intellij.psi.PsiFile;
import com.intellij.psi.tree.IElementType;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class JsPairedBraceMatcher implements PairedBraceMatcher {

    @Override
    @NotNull
    public BracePair[] getPairs() {
        return new BracePair[]{
                new BracePair(JsTokenType.LPAR, JsTokenType.RPAR, false),
                new BracePair(JsTokenType.LBRACE, JsTokenType.RBRACE, true),
                new BracePair(JsTokenType.LBRACKET, JsTokenType.RBRACKET, false),
                new BracePair(JsTokenType.XML_LBRACE, JsTokenType.XML_RBRACE, false)
        };
    }

    @Override
    public boolean isPairedBracesAllowedBeforeType(@NotNull IElementType lbraceType, @Nullable IElementType contextType) {
        // A partner is inserted only at end of input (null context) or before a comment, closing
        // bracket, comma, semicolon, backquote, template part or XML closing brace, so typing (
        // just before an identifier inserts no ).
        return
                null == contextType || JsTokenType.isOneOf(
                        contextType,
                        JsTokenType.JS_COMMENT_BIT_SET,
                        JsTokenType.RPAR, JsTokenType.RBRACE, JsTokenType.RBRACKET,
                        JsTokenType.COMMA, JsTokenType.SEMICOLON,
                        JsTokenType.BACKQUOTE, JsTokenType.STRING_TEMPLATE_PART, JsTokenType.XML_RBRACE
                )
                ;
    }

    @Override
    public int getCodeConstructStart(PsiFile file, int openingBraceOffset) {
        // The construct start is the brace offset itself, with no backward scan for an owning
        // statement.
        return openingBraceOffset;
    }
}
