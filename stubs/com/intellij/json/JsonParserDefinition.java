package com.intellij.json;

import com.intellij.json.psi.impl.JsonArrayImpl;
import com.intellij.json.psi.impl.JsonBooleanLiteralImpl;
import com.intellij.json.psi.impl.JsonFileImpl;
import com.intellij.json.psi.impl.JsonObjectImpl;
import com.intellij.json.psi.impl.JsonPropertyImpl;
import com.intellij.json.psi.impl.JsonStringLiteralImpl;
import com.intellij.json.psi.impl.JsonValueImpl;
import com.intellij.lang.ASTNode;
import com.intellij.lang.ParserDefinition;
import com.intellij.lang.PsiParser;
import com.intellij.lexer.Lexer;
import com.intellij.openapi.project.Project;
import com.intellij.psi.FileViewProvider;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.tree.IFileElementType;
import com.intellij.psi.tree.TokenSet;
import org.jetbrains.annotations.NotNull;

/**
 * Stand-in for the IntelliJ Platform's {@code JsonParserDefinition}: the JSON stand-in language's lexer, parser and PSI.
 * Parses JSON text into {@code JsonFile}, {@code JsonObject}, {@code JsonProperty}, {@code JsonArray} and literal PSI.
 */
public final class JsonParserDefinition implements ParserDefinition {
    @Override
    public @NotNull Lexer createLexer(Project project) {
        return new JsonLexer();
    }

    @Override
    public @NotNull PsiParser createParser(Project project) {
        return new JsonParser();
    }

    @Override
    public @NotNull IFileElementType getFileNodeType() {
        return JsonElementTypes.FILE;
    }

    @Override
    public @NotNull TokenSet getCommentTokens() {
        return JsonElementTypes.COMMENTS;
    }

    @Override
    public @NotNull TokenSet getStringLiteralElements() {
        return TokenSet.create(JsonElementTypes.STRING);
    }

    @Override
    public @NotNull PsiElement createElement(@NotNull ASTNode node) {
        IElementType type = node.getElementType();
        if (type == JsonElementTypes.OBJECT) return new JsonObjectImpl(node);
        if (type == JsonElementTypes.ARRAY) return new JsonArrayImpl(node);
        if (type == JsonElementTypes.PROPERTY) return new JsonPropertyImpl(node);
        if (type == JsonElementTypes.STRING_LITERAL) return new JsonStringLiteralImpl(node);
        if (type == JsonElementTypes.BOOLEAN_LITERAL) return new JsonBooleanLiteralImpl(node);
        // Number and null literals fall through to a plain JsonValueImpl here, while the platform
        // gives them their own number-literal and null-literal PSI classes.
        return new JsonValueImpl(node);
    }

    @Override
    public @NotNull PsiFile createFile(@NotNull FileViewProvider viewProvider) {
        return new JsonFileImpl(viewProvider);
    }
}
