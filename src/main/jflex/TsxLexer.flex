// Lexer for TSX: the TypeScript tokens plus JSX elements, with type arguments after a tag name.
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

%class TsxLexer

%{
  private static final boolean TYPESCRIPT = true;
  private static final boolean JSX = true;
  private static final Logger LOG = Logger.getInstance(TsxLexer.class);
%}

%include JsLexerCommonOptions.inc

%%

%include JsLexerCommonRules.inc
