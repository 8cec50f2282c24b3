/*
 * Plugs JavaScript into the IntelliJ parsing framework. The platform asks it for the lexer, the
 * token sets treated as comments and string literals, the root file element type, a parser, and
 * PSI wrappers for AST nodes and files. Lexing and parsing both run for JsLanguage.INSTANCE. The
 * root type JS_FILE carries the language that createFile hands to JsFileImpl.
 */
package com.obriro.javascript.parser.js;

import com.obriro.javascript.JsLanguage;
import com.obriro.javascript.JsLanguageBase;
import com.obriro.javascript.lexer.JsMergingLexerAdapter;
import com.obriro.javascript.lexer.JsTokenType;
import com.obriro.javascript.psi.js.JsFile;
import com.obriro.javascript.psi.js.JsXmlElementType;
import com.obriro.javascript.psi.js.impl.JsFileElementType;
import com.obriro.javascript.psi.js.impl.JsFileImpl;
import com.obriro.javascript.psi.js.stubs.impl.JsStubElementType;
import com.obriro.javascript.util.JsUtil;
import com.intellij.lang.ASTNode;
import com.intellij.lang.ParserDefinition;
import com.intellij.lang.PsiBuilder;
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

public class JsParserDefinition implements ParserDefinition {

    /**
     * Shared root element type for parsed files; getFileNodeType returns this same instance, so
     * its language also decides the language of every file created by createFile.
     */
    public static final JsFileElementType JS_FILE = new JsFileElementType(JsFile.class.getSimpleName(),
            JsLanguage.INSTANCE);


    @NotNull
    @Override
    public Lexer createLexer(Project project) {
        return createLexer(JsLanguage.INSTANCE);
    }

    @NotNull
    public static Lexer createLexer(@NotNull JsLanguageBase language) {
        // Static so other code can build the lexer for any JsLanguageBase variant, not only
        // JsLanguage.INSTANCE; the false flag is passed unchanged to the merging adapter.
        return new JsMergingLexerAdapter(language, false);
    }

    @NotNull
    @Override
    public IFileElementType getFileNodeType() {
        return JS_FILE;
    }

    @NotNull
    @Override
    public TokenSet getCommentTokens() {
        return JsTokenType.JS_COMMENT_BIT_SET;
    }

    @NotNull
    @Override
    public TokenSet getStringLiteralElements() {
        return JsTokenType.LITERAL_EXPRESSION;
    }

    @NotNull
    @Override
    public PsiParser createParser(Project project) {
        // The chameleon is the root element type to build. Each call makes a fresh JsParser over
        // the given builder, lets it parse the stream under that root, and returns the finished
        // tree from the builder.
        return (chameleon, builder) -> {
            JsParser parser = createParser(builder);
            parser.parse(chameleon);
            return builder.getTreeBuilt();
        };
    }

    @NotNull
    public JsParser createParser(@NotNull PsiBuilder builder) {
        return new JsParser(JsLanguage.INSTANCE, builder);
    }

    @NotNull
    @Override
    public PsiElement createElement(@NotNull ASTNode node) {
        IElementType type = node.getElementType();
        PsiElement p;
        // Stub element types are tried first, then XML element types. A null PSI from either, or a
        // node of any other element type, falls through to the exception, so each node type
        // reaching here must come from one of these two families.
        if (type instanceof JsStubElementType) {
            p =  ((JsStubElementType)type).createPsi(node);
            if (p != null) {
                return p;
            }
        } else if (type instanceof JsXmlElementType) {
            p = ((JsXmlElementType)type).createPsi(node);
            if (p != null) {
                return p;
            }
        }

        throw JsUtil.unsupportedOperationException();
    }

    @NotNull
    @Override
    public PsiFile createFile(@NotNull FileViewProvider viewProvider) {
        return new JsFileImpl(viewProvider, getFileNodeType().getLanguage());
    }
}
