package com.intellij.json;

import com.intellij.lang.ASTNode;
import com.intellij.lang.PsiBuilder;
import com.intellij.lang.PsiParser;
import com.intellij.psi.tree.IElementType;
import org.jetbrains.annotations.NotNull;

/**
 * Stand-in for the IntelliJ Platform's {@code JsonParser}: builds the JSON stand-in's tree from the lexer's tokens.
 * One top-level value; objects hold properties (a string name, a colon and a value), arrays hold values.
 */
public final class JsonParser implements PsiParser {
    @Override
    public @NotNull ASTNode parse(@NotNull IElementType root, @NotNull PsiBuilder builder) {
        PsiBuilder.Marker file = builder.mark();
        if (!builder.eof()) {
            parseValue(builder);
        }
        if (!builder.eof()) {
            PsiBuilder.Marker rest = builder.mark();
            while (!builder.eof()) builder.advanceLexer();
            rest.error("End of file expected");
        }
        file.done(root);
        return builder.getTreeBuilt();
    }

    private static boolean parseValue(@NotNull PsiBuilder builder) {
        IElementType type = builder.getTokenType();
        if (type == JsonElementTypes.L_CURLY) {
            parseContainer(builder, JsonElementTypes.R_CURLY, JsonElementTypes.OBJECT);
            return true;
        }
        if (type == JsonElementTypes.L_BRACKET) {
            parseContainer(builder, JsonElementTypes.R_BRACKET, JsonElementTypes.ARRAY);
            return true;
        }
        IElementType literal = type == JsonElementTypes.STRING ? JsonElementTypes.STRING_LITERAL
            : type == JsonElementTypes.NUMBER ? JsonElementTypes.NUMBER_LITERAL
            : type == JsonElementTypes.TRUE || type == JsonElementTypes.FALSE ? JsonElementTypes.BOOLEAN_LITERAL
            : type == JsonElementTypes.NULL ? JsonElementTypes.NULL_LITERAL
            : null;
        // A bare identifier is an error here, whereas the platform's parser makes it a reference
        // expression.
        if (literal == null) {
            builder.error("Value expected");
            return false;
        }
        PsiBuilder.Marker marker = builder.mark();
        builder.advanceLexer();
        marker.done(literal);
        return true;
    }

    /** An object or an array: its items separated by commas up to the closing token; a token that starts no item is skipped. */
    private static void parseContainer(@NotNull PsiBuilder builder, @NotNull IElementType close, @NotNull IElementType node) {
        PsiBuilder.Marker marker = builder.mark();
        builder.advanceLexer();
        while (!builder.eof() && builder.getTokenType() != close) {
            boolean parsed = node == JsonElementTypes.OBJECT ? parseProperty(builder) : parseValue(builder);
            if (!parsed) {
                builder.advanceLexer();
            } else if (builder.getTokenType() == JsonElementTypes.COMMA) {
                builder.advanceLexer();
            } else if (builder.getTokenType() != close) {
                builder.error("',' expected");
            }
        }
        if (builder.getTokenType() == close) {
            builder.advanceLexer();
        } else {
            builder.error((close == JsonElementTypes.R_CURLY ? "'}'" : "']'") + " expected");
        }
        marker.done(node);
    }

    private static boolean parseProperty(@NotNull PsiBuilder builder) {
        // Only a quoted string can start a property here, whereas the platform's grammar also
        // takes a bare identifier as a property name.
        if (builder.getTokenType() != JsonElementTypes.STRING) {
            builder.error("Property name expected");
            return false;
        }
        PsiBuilder.Marker property = builder.mark();
        parseValue(builder);
        if (builder.getTokenType() == JsonElementTypes.COLON) {
            builder.advanceLexer();
        } else {
            builder.error("':' expected");
        }
        parseValue(builder);
        property.done(JsonElementTypes.PROPERTY);
        return true;
    }
}
