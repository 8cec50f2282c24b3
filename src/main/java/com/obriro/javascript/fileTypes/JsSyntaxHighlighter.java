/*
 * Turns JavaScript lexer tokens into editor colors: getHighlightingLexer supplies the tokens and
 * getTokenHighlights picks the keys for each token type. Three static maps, filled once when the
 * class loads, drive the lookup, with a keyword-set check between the first map and the other two.
 * The language given to the constructor only decides how the lexer is built, and every instance
 * shares the maps. getSyntaxHighlighter fetches the registered highlighter for a JsLanguageBase
 * language from the platform factory.
 */
package com.obriro.javascript.fileTypes;

import com.obriro.javascript.JsKeywordSets;
import com.obriro.javascript.JsLanguageBase;
import com.obriro.javascript.lexer.JsTokenType;
import com.obriro.javascript.lexer.js.JsLayeredLexer;
import com.obriro.javascript.psi.js.stubs.JsAggregateElementTypes;
import com.obriro.javascript.util.JsUtil;
import com.intellij.lang.Language;
import com.intellij.lexer.Lexer;
import com.intellij.openapi.editor.XmlHighlighterColors;
import com.intellij.openapi.editor.colors.TextAttributesKey;
import com.intellij.openapi.fileTypes.SyntaxHighlighterBase;
import com.intellij.openapi.fileTypes.SyntaxHighlighterFactory;
import com.intellij.psi.StringEscapesTokenTypes;
import com.intellij.psi.tree.IElementType;

import java.util.HashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

public class JsSyntaxHighlighter extends SyntaxHighlighterBase
{

  /**
   * Checked first; an entry here wins over the keyword set and over both other maps.
   */
  private static final Map<IElementType, TextAttributesKey> textAttributeKeys = new HashMap<>();
  /**
   * XML-style keys for tokens such as XML_TAG_NAME; they are placed second in the returned array.
   */
  private static final Map<IElementType, TextAttributesKey> extraTextAttributeKeys;
  /**
   * General map from token types to JavaScript keys, built from operator and keyword sets and from
   * single entries.
   */
  private static final Map<IElementType, TextAttributesKey> additionalTextAttributeKeys;
  private final JsLanguageBase languageBase;

  @NotNull
  @Override
  public Lexer getHighlightingLexer()
  {
    // Builds a new lexer on each call, for the language this instance was made with.
    return new JsLayeredLexer(languageBase);
  }

  @NotNull
  public static JsSyntaxHighlighter getSyntaxHighlighter(@NotNull Language language)
  {
    // Only a JsLanguageBase language reaches the factory; for any other language, the exception
    // from JsUtil.illegalStateException is thrown.
    if (language instanceof JsLanguageBase)
    {
      // Asks for a highlighter with no project or file and casts the result, so the highlighter
      // registered for the language must be a JsSyntaxHighlighter.
      return (JsSyntaxHighlighter)SyntaxHighlighterFactory.getSyntaxHighlighter(language, null, null);
    }
    throw JsUtil.illegalStateException();
  }

  public JsSyntaxHighlighter(JsLanguageBase languageBase)
  {
    this.languageBase = languageBase;
  }

  @NotNull
  public TextAttributesKey getTextAttributesKey(@NotNull TextAttributesKey textAttributesKey)
  {
    // Returns the key unchanged; no remapping happens here.
    return textAttributesKey;
  }

  @NotNull
  @Override
  public TextAttributesKey[] getTokenHighlights(IElementType tokenType)
  {
    // Example: EQGT is found here and yields only ARROW_FUNCTION. A token in JS_ALL_KEYWORDS but
    // absent here yields only KEYWORD, even if the other maps hold it.
    if (textAttributeKeys.containsKey(tokenType))
    {
      return pack(textAttributeKeys.get(tokenType));
    }
    else if (JsKeywordSets.JS_ALL_KEYWORDS.contains(tokenType))
    {
      return pack(JsHighlighterColors.KEYWORD);
    }
    else
    {
      // Either lookup may be null, and pack drops null keys. So XML_ATTR_VALUE gives just
      // XML_ATTRIBUTE_VALUE, and a token in neither map gives an empty array, meaning no
      // highlighting.
      return pack(additionalTextAttributeKeys.get(tokenType), extraTextAttributeKeys.get(tokenType));
    }
  }

  static
  {
    // textAttributeKeys is initialized at its declaration, which comes before this block, so it
    // already exists here; the two other maps are assigned below.
    textAttributeKeys.put(JsTokenType.EQGT, JsHighlighterColors.ARROW_FUNCTION);
    textAttributeKeys.put(JsTokenType.STRING_TEMPLATE_PART, JsHighlighterColors.STRING);

    extraTextAttributeKeys = new HashMap<>();
    extraTextAttributeKeys.put(JsTokenType.XML_ATTR_EQUAL, XmlHighlighterColors.XML_ATTRIBUTE_VALUE);
    extraTextAttributeKeys.put(JsTokenType.XML_ATTR_VALUE_END, XmlHighlighterColors.XML_ATTRIBUTE_VALUE);
    extraTextAttributeKeys.put(JsTokenType.XML_ATTR_VALUE_START, XmlHighlighterColors.XML_ATTRIBUTE_VALUE);
    extraTextAttributeKeys.put(JsTokenType.XML_ATTR_VALUE, XmlHighlighterColors.XML_ATTRIBUTE_VALUE);
    extraTextAttributeKeys.put(JsTokenType.XML_ENTITY_REF, XmlHighlighterColors.XML_ENTITY_REFERENCE);
    extraTextAttributeKeys.put(JsTokenType.XML_NAME, XmlHighlighterColors.XML_ATTRIBUTE_NAME);
    extraTextAttributeKeys.put(JsTokenType.XML_TAG_NAME, XmlHighlighterColors.XML_TAG_NAME);

    additionalTextAttributeKeys = new HashMap<>();
    // fillMap puts every token type of the set into the map with the given key.
    fillMap(additionalTextAttributeKeys, JsAggregateElementTypes.ALL_OPERATORS, JsHighlighterColors.OPERATION_SIGN);
    fillMap(additionalTextAttributeKeys, JsKeywordSets.COMMON_KEYWORDS, JsHighlighterColors.KEYWORD);

    additionalTextAttributeKeys.put(JsTokenType.BACKQUOTE, JsHighlighterColors.STRING);
    additionalTextAttributeKeys.put(JsTokenType.BAD_CHARACTER, JsHighlighterColors.BAD_CHARACTER);
    additionalTextAttributeKeys.put(JsTokenType.COMMA, JsHighlighterColors.COMMA);
    additionalTextAttributeKeys.put(JsTokenType.C_STYLE_COMMENT, JsHighlighterColors.BLOCK_COMMENT);
    additionalTextAttributeKeys.put(JsTokenType.DOC_COMMENT, JsHighlighterColors.DOC_COMMENT);
    additionalTextAttributeKeys.put(JsTokenType.DOT, JsHighlighterColors.DOT);
    // ELVIS shares DOT's key, so both always show the same color.
    additionalTextAttributeKeys.put(JsTokenType.ELVIS, JsHighlighterColors.DOT);
    additionalTextAttributeKeys.put(JsTokenType.END_OF_LINE_COMMENT, JsHighlighterColors.LINE_COMMENT);
    additionalTextAttributeKeys.put(JsTokenType.LBRACE, JsHighlighterColors.BRACES);
    additionalTextAttributeKeys.put(JsTokenType.LBRACKET, JsHighlighterColors.BRACKETS);
    additionalTextAttributeKeys.put(JsTokenType.LPAR, JsHighlighterColors.PARENTHESES);
    additionalTextAttributeKeys.put(JsTokenType.NUMERIC_LITERAL, JsHighlighterColors.NUMBER);
    additionalTextAttributeKeys.put(JsTokenType.RBRACE, JsHighlighterColors.BRACES);
    additionalTextAttributeKeys.put(JsTokenType.RBRACKET, JsHighlighterColors.BRACKETS);
    additionalTextAttributeKeys.put(JsTokenType.REGEXP_LITERAL, JsHighlighterColors.REGULAR_EXPRESSION);
    additionalTextAttributeKeys.put(JsTokenType.RPAR, JsHighlighterColors.PARENTHESES);
    additionalTextAttributeKeys.put(JsTokenType.SEMICOLON, JsHighlighterColors.SEMICOLON);
    additionalTextAttributeKeys.put(JsTokenType.SINGLE_QUOTE_STRING_LITERAL, JsHighlighterColors.STRING);
    additionalTextAttributeKeys.put(JsTokenType.STRING_LITERAL, JsHighlighterColors.STRING);
    additionalTextAttributeKeys.put(JsTokenType.STRING_TEMPLATE_PART, JsHighlighterColors.STRING);
    additionalTextAttributeKeys.put(JsTokenType.XML_LBRACE, JsHighlighterColors.BRACES);
    additionalTextAttributeKeys.put(JsTokenType.XML_RBRACE, JsHighlighterColors.BRACES);
    additionalTextAttributeKeys.put(JsTokenType.XML_STYLE_COMMENT, JsHighlighterColors.BLOCK_COMMENT);
    additionalTextAttributeKeys.put(JsTokenType.XML_STYLE_COMMENT, XmlHighlighterColors.XML_COMMENT);
    additionalTextAttributeKeys.put(JsTokenType.XML_TAG_CONTENT, XmlHighlighterColors.XML_TAG_DATA);

    additionalTextAttributeKeys.put(StringEscapesTokenTypes.INVALID_CHARACTER_ESCAPE_TOKEN, JsHighlighterColors.INVALID_STRING_ESCAPE);
    additionalTextAttributeKeys.put(StringEscapesTokenTypes.INVALID_UNICODE_ESCAPE_TOKEN, JsHighlighterColors.INVALID_STRING_ESCAPE);
    additionalTextAttributeKeys.put(StringEscapesTokenTypes.VALID_STRING_ESCAPE_TOKEN, JsHighlighterColors.VALID_STRING_ESCAPE);
  }
}
