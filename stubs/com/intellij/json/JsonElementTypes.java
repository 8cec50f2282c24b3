package com.intellij.json;

import com.intellij.psi.tree.IElementType;
import com.intellij.psi.tree.IFileElementType;
import com.intellij.psi.tree.TokenSet;

/**
 * Stand-in for the IntelliJ Platform's {@code JsonElementTypes}: the token and node types of the JSON stand-in language.
 * The tokens that {@link JsonLexer} gives and the nodes that {@link JsonParser} builds from them.
 */
public final class JsonElementTypes {
    /**
     * The platform keeps the JSON file node type in JsonParserDefinition, not here.
     */
    public static final IFileElementType FILE = new IFileElementType(JsonLanguage.INSTANCE);

    public static final IElementType L_CURLY = new IElementType("L_CURLY", JsonLanguage.INSTANCE);
    public static final IElementType R_CURLY = new IElementType("R_CURLY", JsonLanguage.INSTANCE);
    public static final IElementType L_BRACKET = new IElementType("L_BRACKET", JsonLanguage.INSTANCE);
    public static final IElementType R_BRACKET = new IElementType("R_BRACKET", JsonLanguage.INSTANCE);
    public static final IElementType COMMA = new IElementType("COMMA", JsonLanguage.INSTANCE);
    public static final IElementType COLON = new IElementType("COLON", JsonLanguage.INSTANCE);
    /**
     * One STRING token covers both quote styles, whereas the platform has separate
     * DOUBLE_QUOTED_STRING and SINGLE_QUOTED_STRING tokens.
     */
    public static final IElementType STRING = new IElementType("STRING", JsonLanguage.INSTANCE);
    public static final IElementType NUMBER = new IElementType("NUMBER", JsonLanguage.INSTANCE);
    public static final IElementType TRUE = new IElementType("TRUE", JsonLanguage.INSTANCE);
    public static final IElementType FALSE = new IElementType("FALSE", JsonLanguage.INSTANCE);
    public static final IElementType NULL = new IElementType("NULL", JsonLanguage.INSTANCE);
    public static final IElementType IDENTIFIER = new IElementType("IDENTIFIER", JsonLanguage.INSTANCE);
    public static final IElementType LINE_COMMENT = new IElementType("LINE_COMMENT", JsonLanguage.INSTANCE);
    public static final IElementType BLOCK_COMMENT = new IElementType("BLOCK_COMMENT", JsonLanguage.INSTANCE);

    public static final IElementType OBJECT = new IElementType("OBJECT", JsonLanguage.INSTANCE);
    public static final IElementType ARRAY = new IElementType("ARRAY", JsonLanguage.INSTANCE);
    public static final IElementType PROPERTY = new IElementType("PROPERTY", JsonLanguage.INSTANCE);
    public static final IElementType STRING_LITERAL = new IElementType("STRING_LITERAL", JsonLanguage.INSTANCE);
    public static final IElementType NUMBER_LITERAL = new IElementType("NUMBER_LITERAL", JsonLanguage.INSTANCE);
    public static final IElementType BOOLEAN_LITERAL = new IElementType("BOOLEAN_LITERAL", JsonLanguage.INSTANCE);
    public static final IElementType NULL_LITERAL = new IElementType("NULL_LITERAL", JsonLanguage.INSTANCE);

    public static final TokenSet COMMENTS = TokenSet.create(LINE_COMMENT, BLOCK_COMMENT);

    private JsonElementTypes() {
    }
}
