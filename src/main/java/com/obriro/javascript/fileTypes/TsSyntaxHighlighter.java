/*
 * Colors TypeScript tokens by reusing the JavaScript highlighter and substituting the TS_ keys
 * from TsHighlighterColors. Two static maps, filled once when the class loads, drive the lookups.
 * The first maps lexer token types to keys and is consulted first by getTokenHighlights; any token
 * it does not list falls through to the JavaScript superclass. The second maps JavaScript keys to
 * TypeScript keys for getTextAttributesKey, which returns unlisted keys unchanged. Both maps are
 * shared by every instance and are written only inside the static initializer.
 */
package com.obriro.javascript.fileTypes;

import com.obriro.javascript.JsKeywordSets;
import com.obriro.javascript.JsLanguage;
import com.obriro.javascript.JsLanguageBase;
import com.obriro.javascript.lexer.JsTokenType;
import com.obriro.javascript.psi.js.stubs.JsAggregateElementTypes;
import com.intellij.openapi.editor.colors.TextAttributesKey;
import com.intellij.openapi.fileTypes.SyntaxHighlighterBase;
import com.intellij.psi.StringEscapesTokenTypes;
import com.intellij.psi.tree.IElementType;

import java.util.HashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

public class TsSyntaxHighlighter extends JsSyntaxHighlighter {

    // Maps low-level tokens (distinct one for each keyword/operator/etc.)
    // to different colors.
    private static final Map<IElementType, TextAttributesKey> textAttributeKeys = new HashMap<>();

    // Maps high-level color ids to different colors.
    private static final Map<TextAttributesKey, TextAttributesKey> textAttributeKeyMap = new HashMap<>();

    public TsSyntaxHighlighter(JsLanguageBase language) {
        super(JsLanguage.INSTANCE);
    }

    // Assign low-level token ids to high-level color ids and store in the map
    static {
        // Map operators

        SyntaxHighlighterBase.fillMap(textAttributeKeys, JsAggregateElementTypes.ALL_OPERATORS, TsHighlighterColors.OPERATION_SIGN);

        // Map keywords
        fillMap(textAttributeKeys, JsKeywordSets.JS_ALL_KEYWORDS, TsHighlighterColors.KEYWORD);

        // Put remaining token types
        textAttributeKeys.put(StringEscapesTokenTypes.VALID_STRING_ESCAPE_TOKEN, TsHighlighterColors.VALID_STRING_ESCAPE);
        // These puts run after both fillMap calls, and the keyword fill runs after the operator
        // fill. Because HashMap.put replaces an existing value, the last write for a token type
        // wins. A type in both sets ends up as KEYWORD, and any type listed below overrides either
        // fill.
        textAttributeKeys.put(StringEscapesTokenTypes.INVALID_CHARACTER_ESCAPE_TOKEN, TsHighlighterColors.INVALID_STRING_ESCAPE);
        textAttributeKeys.put(StringEscapesTokenTypes.INVALID_UNICODE_ESCAPE_TOKEN, TsHighlighterColors.INVALID_STRING_ESCAPE);
        textAttributeKeys.put(JsTokenType.NUMERIC_LITERAL, TsHighlighterColors.NUMBER);
        textAttributeKeys.put(JsTokenType.STRING_LITERAL, TsHighlighterColors.STRING);
        textAttributeKeys.put(JsTokenType.SINGLE_QUOTE_STRING_LITERAL, TsHighlighterColors.STRING);
        textAttributeKeys.put(JsTokenType.STRING_TEMPLATE_PART, TsHighlighterColors.STRING);
        // The backquote delimiter shares the string color with template parts, so a template
        // literal's quotes and text both use TS_STRING.
        textAttributeKeys.put(JsTokenType.BACKQUOTE, TsHighlighterColors.STRING);
        textAttributeKeys.put(JsTokenType.REGEXP_LITERAL, TsHighlighterColors.REGULAR_EXPRESSION);
        textAttributeKeys.put(JsTokenType.LPAR, TsHighlighterColors.PARENTHESES);
        textAttributeKeys.put(JsTokenType.RPAR, TsHighlighterColors.PARENTHESES);
        textAttributeKeys.put(JsTokenType.LBRACE, TsHighlighterColors.BRACES);
        textAttributeKeys.put(JsTokenType.RBRACE, TsHighlighterColors.BRACES);
        textAttributeKeys.put(JsTokenType.XML_LBRACE, TsHighlighterColors.BRACES);
        textAttributeKeys.put(JsTokenType.XML_RBRACE, TsHighlighterColors.BRACES);
        textAttributeKeys.put(JsTokenType.LBRACKET, TsHighlighterColors.BRACKETS);
        textAttributeKeys.put(JsTokenType.RBRACKET, TsHighlighterColors.BRACKETS);
        textAttributeKeys.put(JsTokenType.COMMA, TsHighlighterColors.COMMA);
        textAttributeKeys.put(JsTokenType.DOT, TsHighlighterColors.DOT);
        textAttributeKeys.put(JsTokenType.SEMICOLON, TsHighlighterColors.SEMICOLON);
        // XML-style comments are colored as block comments, not as line or doc comments.
        textAttributeKeys.put(JsTokenType.C_STYLE_COMMENT, TsHighlighterColors.BLOCK_COMMENT);
        textAttributeKeys.put(JsTokenType.XML_STYLE_COMMENT, TsHighlighterColors.BLOCK_COMMENT);
        textAttributeKeys.put(JsTokenType.DOC_COMMENT, TsHighlighterColors.DOC_COMMENT);
        textAttributeKeys.put(JsTokenType.END_OF_LINE_COMMENT, TsHighlighterColors.LINE_COMMENT);
        textAttributeKeys.put(JsTokenType.BAD_CHARACTER, TsHighlighterColors.BAD_CHARACTER);
        // The => token gets its own arrow key instead of the operator color. Since this put comes
        // after the ALL_OPERATORS fill, it replaces that entry if EQGT is in that set.
        textAttributeKeys.put(JsTokenType.EQGT, TsHighlighterColors.ARROW_FUNCTION);

        // Map high-level color ids from JS to TS
        textAttributeKeyMap.put(JsHighlighterColors.PARAMETER, TsHighlighterColors.PARAMETER);
        // This map translates only the JavaScript keys listed in this block. For example,
        // JsHighlighterColors.STRING has no entry, so getTextAttributesKey returns it unchanged
        // and it keeps its JavaScript color.
        textAttributeKeyMap.put(JsHighlighterColors.INSTANCE_FIELD, TsHighlighterColors.INSTANCE_FIELD);
        textAttributeKeyMap.put(JsHighlighterColors.LOCAL_VARIABLE, TsHighlighterColors.LOCAL_VARIABLE);
        textAttributeKeyMap.put(JsHighlighterColors.GLOBAL_VARIABLE, TsHighlighterColors.GLOBAL_VARIABLE);
        textAttributeKeyMap.put(JsHighlighterColors.GLOBAL_FUNCTION_DECLARATION, TsHighlighterColors.GLOBAL_FUNCTION_DECLARATION);
        textAttributeKeyMap.put(JsHighlighterColors.LOCAL_FUNCTION_DECLARATION, TsHighlighterColors.LOCAL_FUNCTION_DECLARATION);
        textAttributeKeyMap.put(JsHighlighterColors.DECORATOR, TsHighlighterColors.DECORATOR);
        textAttributeKeyMap.put(JsHighlighterColors.INSTANCE_METHOD, TsHighlighterColors.INSTANCE_METHOD);
        textAttributeKeyMap.put(JsHighlighterColors.STATIC_METHOD, TsHighlighterColors.STATIC_METHOD);
        textAttributeKeyMap.put(JsHighlighterColors.STATIC_FIELD, TsHighlighterColors.STATIC_FIELD);
        textAttributeKeyMap.put(JsHighlighterColors.CLASS_NAME, TsHighlighterColors.CLASS_NAME);
        textAttributeKeyMap.put(JsHighlighterColors.INTERFACE_NAME, TsHighlighterColors.INTERFACE_NAME);
        textAttributeKeyMap.put(JsHighlighterColors.DOC_COMMENT, TsHighlighterColors.DOC_COMMENT);
        textAttributeKeyMap.put(JsHighlighterColors.EXPORTED_VARIABLE, TsHighlighterColors.EXPORTED_VARIABLE);
        textAttributeKeyMap.put(JsHighlighterColors.EXPORTED_FUNCTION, TsHighlighterColors.EXPORTED_FUNCTION);
        textAttributeKeyMap.put(JsHighlighterColors.EXPORTED_CLASS_NAME, TsHighlighterColors.EXPORTED_CLASS_NAME);
        textAttributeKeyMap.put(JsHighlighterColors.LABEL, TsHighlighterColors.LABEL);
        textAttributeKeyMap.put(JsHighlighterColors.KEYWORD, TsHighlighterColors.KEYWORD);

    }

    @NotNull
    @Override
    public TextAttributesKey[] getTokenHighlights(IElementType type) {
        // For example, LPAR finds TS_PARENTHESES here, while a token type that was never put in
        // the map gets null.
        final TextAttributesKey attrKey = textAttributeKeys.get(type);
        if (attrKey != null) {
            // pack wraps the single key in a one-element array.
            return pack(attrKey);
        }
        // No null key is ever stored, so a null result always means the type is unlisted. The
        // answer is then whatever array the JavaScript highlighter returns for it.
        return super.getTokenHighlights(type);
    }

    /**
     * @param textAttributesKey {@linkplain TextAttributesKey} of a color to highlight
     * @return {@linkplain TextAttributesKey} of corresponding color to highlight
     */
    @NotNull
    @Override
    public TextAttributesKey getTextAttributesKey(@NotNull TextAttributesKey textAttributesKey) {
        // For example, JsHighlighterColors.LABEL yields TsHighlighterColors.LABEL. A key with no
        // entry is returned as passed in, so the result is never null.
        return textAttributeKeyMap.getOrDefault(textAttributesKey, textAttributesKey);
    }
}
