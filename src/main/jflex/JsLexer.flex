// Lexer for JavaScript: the reserved and contextual words of JavaScript, and JSX elements in expressions.
// The rules are shared with the other lexers in JsLexerCommonOptions.inc and JsLexerCommonRules.inc.
package com.obriro.javascript.lexer.js;

import com.obriro.javascript.lexer.JsRestartableFlexLexer;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.psi.tree.IElementType;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import static com.obriro.javascript.lexer.JsTokenType.*;

%%

%class JsLexer

%{
  private static final boolean TYPESCRIPT = false;
  private static final boolean JSX = true;
  private static final Logger LOG = Logger.getInstance(JsLexer.class);
%}

%include JsLexerCommonOptions.inc

%%

%include JsLexerCommonRules.inc
