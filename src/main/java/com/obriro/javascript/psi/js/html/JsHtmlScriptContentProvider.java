/*
 * Tells the IDE's HTML support which element type to give the contents of embedded script blocks,
 * and supplies no dedicated highlighting lexer by returning null.
 */
package com.obriro.javascript.psi.js.html;

import com.obriro.javascript.psi.js.stubs.JsStubElementTypes;
import com.intellij.lang.HtmlScriptContentProvider;
import com.intellij.lexer.Lexer;
import com.intellij.psi.tree.IElementType;

import org.jetbrains.annotations.Nullable;

public final class JsHtmlScriptContentProvider implements HtmlScriptContentProvider {

    @Override
    public IElementType getScriptElementType() {
        return JsStubElementTypes.HTML_SCRIPT_CONTENT;
    }

    @Override
    public @Nullable Lexer getHighlightingLexer() {
        return null;
    }

}
