// Lexer for TypeScript: the JavaScript tokens plus TypeScript's keywords, with '>' lexed alone for type argument lists; no JSX.
// The rules are shared with the other lexers in JsLexerCommonOptions.inc and JsLexerCommonRules.inc.
package com.obriro.javascript.lexer.ts;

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

%class TsLexer

%{
  private static final boolean TYPESCRIPT = true;
  private static final boolean JSX = false;
  private static final Logger LOG = Logger.getInstance(TsLexer.class);
%}

%include JsLexerCommonOptions.inc

%%

%include JsLexerCommonRules.inc
