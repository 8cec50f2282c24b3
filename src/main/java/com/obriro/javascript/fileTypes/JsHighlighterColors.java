/*
 * Declares the text-attribute keys for JavaScript highlighting, one public constant per kind of
 * token or symbol, each built through createTextAttributesKey. The external name is what
 * identifies a key, and the second argument names the default look the key is paired with.
 * JsSyntaxHighlighter maps lexer token types onto many of these constants.
 */
package com.obriro.javascript.fileTypes;

import com.intellij.openapi.editor.DefaultLanguageHighlighterColors;
import com.intellij.openapi.editor.HighlighterColors;
import com.intellij.openapi.editor.colors.TextAttributesKey;

/**
 * Holds only static members, all set once during class initialization.
 */
public class JsHighlighterColors
{
  /**
   * The core's TextAttributesKey is made from its external name alone; the fallback key names the
   * default look that a full IDE's color schemes inherit.
   */
  static TextAttributesKey createTextAttributesKey(String externalName, TextAttributesKey fallbackKey) {
    return TextAttributesKey.createTextAttributesKey(externalName);
  }

  /**
   * JsSyntaxHighlighter gives this key to EQGT tokens ahead of every other rule; its paired
   * default is the operator-sign look, not a function look.
   */
  public static final TextAttributesKey ARROW_FUNCTION = createTextAttributesKey("JS_ARROW_FUNCTION", DefaultLanguageHighlighterColors.OPERATION_SIGN);
  /**
   * A distinct key from HighlighterColors.BAD_CHARACTER, which it only names as its default look;
   * JsSyntaxHighlighter assigns it to BAD_CHARACTER tokens.
   */
  public static final TextAttributesKey BAD_CHARACTER = createTextAttributesKey("JS_BAD_CHARACTER", HighlighterColors.BAD_CHARACTER);
  public static final TextAttributesKey BLOCK_COMMENT = createTextAttributesKey("JS_BLOCK_COMMENT", DefaultLanguageHighlighterColors.BLOCK_COMMENT);
  public static final TextAttributesKey BRACES = createTextAttributesKey("JS_BRACES", DefaultLanguageHighlighterColors.BRACES);
  public static final TextAttributesKey BRACKETS = createTextAttributesKey("JS_BRACKETS", DefaultLanguageHighlighterColors.BRACKETS);
  public static final TextAttributesKey CLASS_NAME = createTextAttributesKey("JS_CLASS_NAME", DefaultLanguageHighlighterColors.CLASS_NAME);
  public static final TextAttributesKey COMMA = createTextAttributesKey("JS_COMMA", DefaultLanguageHighlighterColors.COMMA);
  public static final TextAttributesKey DECORATOR = createTextAttributesKey("JS_DECORATOR", DefaultLanguageHighlighterColors.METADATA);
  public static final TextAttributesKey DOC_COMMENT = createTextAttributesKey("JS_DOC_COMMENT", DefaultLanguageHighlighterColors.DOC_COMMENT);

  public static final TextAttributesKey DOC_COMMENT_TAG = createTextAttributesKey("JS_DOC_COMMENT_TAG", DefaultLanguageHighlighterColors.DOC_COMMENT_TAG);

  /**
   * JsSyntaxHighlighter gives this key to both DOT and ELVIS tokens, so the two always share one
   * color.
   */
  public static final TextAttributesKey DOT = createTextAttributesKey("JS_DOT", DefaultLanguageHighlighterColors.DOT);
  /**
   * Shares its default with CLASS_NAME, but has its own external name, so it is a separate key
   * that can be styled on its own. The same pairing holds for EXPORTED_FUNCTION with the
   * function-declaration keys, and for EXPORTED_VARIABLE with GLOBAL_VARIABLE.
   */
  public static final TextAttributesKey EXPORTED_CLASS_NAME = createTextAttributesKey("JS_EXPORTED_CLASS_NAME", DefaultLanguageHighlighterColors.CLASS_NAME);
  public static final TextAttributesKey GLOBAL_FUNCTION_DECLARATION = createTextAttributesKey("JS_GLOBAL_FUNCTION_DECLARATION", DefaultLanguageHighlighterColors.FUNCTION_DECLARATION);
  public static final TextAttributesKey EXPORTED_FUNCTION = createTextAttributesKey("JS_EXPORTED_FUNCTION", DefaultLanguageHighlighterColors.FUNCTION_DECLARATION);
  /**
   * Its external name has a dot where the other keys have an underscore; names are matched as
   * exact strings, so changing it to match would make it a different key.
   */
  public static final TextAttributesKey GLOBAL_VARIABLE = createTextAttributesKey("JS.GLOBAL_VARIABLE", DefaultLanguageHighlighterColors.GLOBAL_VARIABLE);
  public static final TextAttributesKey EXPORTED_VARIABLE = createTextAttributesKey("JS_EXPORTED_VARIABLE", DefaultLanguageHighlighterColors.GLOBAL_VARIABLE);
  public static final TextAttributesKey INSTANCE_METHOD = createTextAttributesKey("JS_INSTANCE_METHOD", DefaultLanguageHighlighterColors.INSTANCE_METHOD);
  public static final TextAttributesKey INSTANCE_FIELD = createTextAttributesKey("JS_INSTANCE_FIELD", DefaultLanguageHighlighterColors.INSTANCE_FIELD);
  public static final TextAttributesKey INTERFACE_NAME = createTextAttributesKey("JS_INTERFACE_NAME", DefaultLanguageHighlighterColors.INTERFACE_NAME);
  public static final TextAttributesKey INVALID_STRING_ESCAPE = createTextAttributesKey("JS_INVALID_STRING_ESCAPE", DefaultLanguageHighlighterColors.INVALID_STRING_ESCAPE);
  public static final TextAttributesKey KEYWORD = createTextAttributesKey("JS_KEYWORD", DefaultLanguageHighlighterColors.KEYWORD);
  public static final TextAttributesKey LABEL = createTextAttributesKey("JS_LABEL", DefaultLanguageHighlighterColors.LABEL);
  public static final TextAttributesKey LINE_COMMENT = createTextAttributesKey("JS_LINE_COMMENT", DefaultLanguageHighlighterColors.LINE_COMMENT);
  public static final TextAttributesKey LOCAL_FUNCTION_DECLARATION = createTextAttributesKey("JS_LOCAL_FUNCTION_DECLARATION", DefaultLanguageHighlighterColors.FUNCTION_DECLARATION);
  public static final TextAttributesKey LOCAL_VARIABLE = createTextAttributesKey("JS_LOCAL_VARIABLE", DefaultLanguageHighlighterColors.LOCAL_VARIABLE);

  /**
   * Paired with the plain identifier look rather than a declaration or variable look.
   */
  public static final TextAttributesKey MODULE_IDENTIFIER = createTextAttributesKey("JS_MODULE_IDENTIFIER", DefaultLanguageHighlighterColors.IDENTIFIER);

  public static final TextAttributesKey NUMBER = createTextAttributesKey("JS_NUMBER", DefaultLanguageHighlighterColors.NUMBER);
  public static final TextAttributesKey OPERATION_SIGN = createTextAttributesKey("JS_OPERATION_SIGN", DefaultLanguageHighlighterColors.OPERATION_SIGN);
  public static final TextAttributesKey PARAMETER = createTextAttributesKey("JS_PARAMETER", DefaultLanguageHighlighterColors.PARAMETER);
  public static final TextAttributesKey PARENTHESES = createTextAttributesKey("JS_PARENTHESES", DefaultLanguageHighlighterColors.PARENTHESES);
  /**
   * Kept apart from KEYWORD although both default to the keyword look; JsSyntaxHighlighter itself
   * paints every token in JS_ALL_KEYWORDS with KEYWORD.
   */
  public static final TextAttributesKey PRIMITIVE_TYPE_KEYWORD = createTextAttributesKey("JS_PRIMITIVE_TYPE_KEYWORD", DefaultLanguageHighlighterColors.KEYWORD);
  /**
   * Regular-expression literals default to the string look; JsSyntaxHighlighter gives this key to
   * REGEXP_LITERAL tokens.
   */
  public static final TextAttributesKey REGULAR_EXPRESSION = createTextAttributesKey("JS_REGULAR_EXPRESSION", DefaultLanguageHighlighterColors.STRING);
  public static final TextAttributesKey SEMICOLON = createTextAttributesKey("JS_SEMICOLON", DefaultLanguageHighlighterColors.SEMICOLON);
  public static final TextAttributesKey STATIC_METHOD = createTextAttributesKey("JS_STATIC_METHOD", DefaultLanguageHighlighterColors.STATIC_METHOD);
  public static final TextAttributesKey STATIC_FIELD = createTextAttributesKey("JS_STATIC_FIELD", DefaultLanguageHighlighterColors.STATIC_FIELD);
  /**
   * Covers several token kinds in JsSyntaxHighlighter: both quoted literal forms, BACKQUOTE and
   * STRING_TEMPLATE_PART.
   */
  public static final TextAttributesKey STRING = createTextAttributesKey("JS_STRING", DefaultLanguageHighlighterColors.STRING);
  /**
   * JsSyntaxHighlighter gives this key to VALID_STRING_ESCAPE_TOKEN, while both invalid escape
   * token kinds share INVALID_STRING_ESCAPE.
   */
  public static final TextAttributesKey VALID_STRING_ESCAPE = createTextAttributesKey("JS_VALID_STRING_ESCAPE", DefaultLanguageHighlighterColors.VALID_STRING_ESCAPE);
}
