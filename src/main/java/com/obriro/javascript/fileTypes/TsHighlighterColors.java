/*
 * Defines the TypeScript color keys, one public constant per syntax category, each created once in
 * the static initializer from a TS_-prefixed name and a related existing key. For all but one
 * constant that related key comes from JsHighlighterColors; INTERFACE_NAME instead takes the
 * platform default. TsSyntaxHighlighter in this package uses these constants in two ways: as the
 * values of its token map, and as the targets when it translates JavaScript keys into TypeScript
 * ones.
 */
package com.obriro.javascript.fileTypes;

import com.intellij.openapi.editor.DefaultLanguageHighlighterColors;
import com.intellij.openapi.editor.colors.TextAttributesKey;

import static com.obriro.javascript.fileTypes.JsHighlighterColors.createTextAttributesKey;

public final class TsHighlighterColors {
    /**
     * Every field is a blank final, so each one must be assigned exactly once in the static block
     * below; a new field without an assignment there will not compile, and the static block is the
     * only place any of them are set.
     */
    public static final TextAttributesKey ARROW_FUNCTION;
    public static final TextAttributesKey BAD_CHARACTER;
    public static final TextAttributesKey BLOCK_COMMENT;
    public static final TextAttributesKey BRACES;
    public static final TextAttributesKey BRACKETS;
    public static final TextAttributesKey CLASS_NAME;
    public static final TextAttributesKey COMMA;
    public static final TextAttributesKey DECORATOR;
    public static final TextAttributesKey DOC_COMMENT_TAG;
    public static final TextAttributesKey DOC_COMMENT;
    public static final TextAttributesKey DOT;

    public static final TextAttributesKey ENUM;
    public static final TextAttributesKey ENUM_FIELD;
    public static final TextAttributesKey EXPORTED_CLASS_NAME;
    public static final TextAttributesKey EXPORTED_FUNCTION;
    public static final TextAttributesKey EXPORTED_VARIABLE;
    public static final TextAttributesKey GLOBAL_FUNCTION_DECLARATION;
    public static final TextAttributesKey GLOBAL_VARIABLE;
    public static final TextAttributesKey INSTANCE_FIELD;
    public static final TextAttributesKey INSTANCE_METHOD;
    public static final TextAttributesKey INTERFACE_NAME;
    public static final TextAttributesKey INVALID_STRING_ESCAPE;
    public static final TextAttributesKey KEYWORD;
    public static final TextAttributesKey LABEL;
    public static final TextAttributesKey LINE_COMMENT;
    public static final TextAttributesKey LOCAL_FUNCTION_DECLARATION;
    public static final TextAttributesKey LOCAL_VARIABLE;
    public static final TextAttributesKey MODULE_IDENTIFIER;
    public static final TextAttributesKey NUMBER;
    public static final TextAttributesKey OPERATION_SIGN;
    public static final TextAttributesKey PARAMETER;
    public static final TextAttributesKey PARENTHESES;
    public static final TextAttributesKey REGULAR_EXPRESSION;
    public static final TextAttributesKey SEMICOLON;
    public static final TextAttributesKey STATIC_FIELD;
    public static final TextAttributesKey STATIC_METHOD;
    public static final TextAttributesKey STRING;

    public static final TextAttributesKey TYPE_ALIAS;
    public static final TextAttributesKey TYPE_PARAMETER;

    public static final TextAttributesKey VALID_STRING_ESCAPE;

    static {
        // Each call passes the TS_ form of the field name and, as the second argument, the key
        // from JsHighlighterColors of the same category. The first access to JsHighlighterColors
        // here triggers that class's initialization, so its keys exist before they are used.
        ARROW_FUNCTION = createTextAttributesKey("TS_ARROW_FUNCTION", JsHighlighterColors.ARROW_FUNCTION);
        BAD_CHARACTER = createTextAttributesKey("TS_BAD_CHARACTER", JsHighlighterColors.BAD_CHARACTER);
        BLOCK_COMMENT = createTextAttributesKey("TS_BLOCK_COMMENT", JsHighlighterColors.BLOCK_COMMENT);
        BRACES = createTextAttributesKey("TS_BRACES", JsHighlighterColors.BRACES);
        BRACKETS = createTextAttributesKey("TS_BRACKETS", JsHighlighterColors.BRACKETS);
        CLASS_NAME = createTextAttributesKey("TS_CLASS_NAME", JsHighlighterColors.CLASS_NAME);
        COMMA = createTextAttributesKey("TS_COMMA", JsHighlighterColors.COMMA);
        DECORATOR = createTextAttributesKey("TS_DECORATOR", JsHighlighterColors.DECORATOR);
        DOC_COMMENT_TAG = createTextAttributesKey("TS_DOC_COMMENT_TAG", JsHighlighterColors.DOC_COMMENT_TAG);
        DOC_COMMENT = createTextAttributesKey("TS_DOC_COMMENT", JsHighlighterColors.DOC_COMMENT);
        DOT = createTextAttributesKey("TS_DOT", JsHighlighterColors.DOT);

        // ENUM does not use a JavaScript key of its own name. Its second argument is
        // JsHighlighterColors.INTERFACE_NAME, the same base key that TYPE_ALIAS uses below.
        ENUM = createTextAttributesKey("TS_ENUM", JsHighlighterColors.INTERFACE_NAME);
        // Enum members are paired with the JavaScript instance-field key rather than a separate
        // enum-member key.
        ENUM_FIELD = createTextAttributesKey("TS_ENUM_FIELD", JsHighlighterColors.INSTANCE_FIELD);
        EXPORTED_CLASS_NAME = createTextAttributesKey("TS_EXPORTED_CLASS_NAME", JsHighlighterColors.EXPORTED_CLASS_NAME);
        EXPORTED_FUNCTION = createTextAttributesKey("TS_EXPORTED_FUNCTION", JsHighlighterColors.EXPORTED_FUNCTION);
        EXPORTED_VARIABLE = createTextAttributesKey("TS_EXPORTED_VARIABLE", JsHighlighterColors.EXPORTED_VARIABLE);
        GLOBAL_FUNCTION_DECLARATION = createTextAttributesKey("TS_GLOBAL_FUNCTION_DECLARATION", JsHighlighterColors.GLOBAL_FUNCTION_DECLARATION);
        GLOBAL_VARIABLE = createTextAttributesKey("TS_GLOBAL_VARIABLE", JsHighlighterColors.GLOBAL_VARIABLE);
        INSTANCE_FIELD = createTextAttributesKey("TS_INSTANCE_FIELD", JsHighlighterColors.INSTANCE_FIELD);
        INSTANCE_METHOD = createTextAttributesKey("TS_INSTANCE_METHOD", JsHighlighterColors.INSTANCE_METHOD);
        // This is the only key in the block whose second argument comes from
        // DefaultLanguageHighlighterColors rather than from JsHighlighterColors.
        INTERFACE_NAME = createTextAttributesKey("TS_INTERFACE_NAME", DefaultLanguageHighlighterColors.INTERFACE_NAME);
        INVALID_STRING_ESCAPE = createTextAttributesKey("TS_INVALID_STRING_ESCAPE", JsHighlighterColors.INVALID_STRING_ESCAPE);
        KEYWORD = createTextAttributesKey("TS_KEYWORD", JsHighlighterColors.KEYWORD);
        LABEL = createTextAttributesKey("TS_LABEL", JsHighlighterColors.LABEL);
        LINE_COMMENT = createTextAttributesKey("TS_LINE_COMMENT", JsHighlighterColors.LINE_COMMENT);
        LOCAL_FUNCTION_DECLARATION = createTextAttributesKey("TS_LOCAL_FUNCTION_DECLARATION", JsHighlighterColors.LOCAL_FUNCTION_DECLARATION);
        LOCAL_VARIABLE = createTextAttributesKey("TS_LOCAL_VARIABLE", JsHighlighterColors.LOCAL_VARIABLE);
        MODULE_IDENTIFIER = createTextAttributesKey("TS_MODULE_IDENTIFIER", JsHighlighterColors.MODULE_IDENTIFIER);
        NUMBER = createTextAttributesKey("TS_NUMBER", JsHighlighterColors.NUMBER);
        OPERATION_SIGN = createTextAttributesKey("TS_OPERATION_SIGN", JsHighlighterColors.OPERATION_SIGN);
        PARAMETER = createTextAttributesKey("TS_PARAMETER", JsHighlighterColors.PARAMETER);
        PARENTHESES = createTextAttributesKey("TS_PARENTHESES", JsHighlighterColors.PARENTHESES);
        REGULAR_EXPRESSION = createTextAttributesKey("TS_REGULAR_EXPRESSION", JsHighlighterColors.REGULAR_EXPRESSION);
        SEMICOLON = createTextAttributesKey("TS_SEMICOLON", JsHighlighterColors.SEMICOLON);
        STATIC_FIELD = createTextAttributesKey("TS_STATIC_FIELD", JsHighlighterColors.STATIC_FIELD);
        STATIC_METHOD = createTextAttributesKey("TS_STATIC_METHOD", JsHighlighterColors.STATIC_METHOD);
        STRING = createTextAttributesKey("TS_STRING", JsHighlighterColors.STRING);

        // Type aliases share their base key with ENUM, which is the JavaScript interface-name key.
        TYPE_ALIAS = createTextAttributesKey("TS_TYPE_ALIAS", JsHighlighterColors.INTERFACE_NAME);
        // Type parameters build on the JavaScript function-parameter key. That is the same key
        // PARAMETER uses above, so both start from one base.
        TYPE_PARAMETER = createTextAttributesKey("TS_TYPE_PARAMETER", JsHighlighterColors.PARAMETER);

        VALID_STRING_ESCAPE = createTextAttributesKey("TS_VALID_STRING_ESCAPE", JsHighlighterColors.VALID_STRING_ESCAPE);
    }
}
