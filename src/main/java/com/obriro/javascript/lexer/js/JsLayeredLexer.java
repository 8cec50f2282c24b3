/*
 * A layered lexer whose base is the merging JS lexer, built in highlight mode for the given
 * language.
 */
package com.obriro.javascript.lexer.js;

import com.obriro.javascript.JsLanguageBase;
import com.obriro.javascript.lexer.JsMergingLexerAdapter;
import com.intellij.lexer.LayeredLexer;

public final class JsLayeredLexer extends LayeredLexer
{
    public JsLayeredLexer(final JsLanguageBase language)
    {
        super(new JsMergingLexerAdapter(language, true));
    }
}
