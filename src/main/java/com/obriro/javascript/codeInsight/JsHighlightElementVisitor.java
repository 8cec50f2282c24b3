/*
 * Adds keyword-style highlights to JavaScript, JSX and TypeScript syntax. The static factory picks
 * a visitor by language: the TypeScript subclass for TypeScript, this class for JSX or JavaScript,
 * and null for anything else. Each visit method looks among an element's children for certain
 * keyword tokens, or for built-in type names. Each token it finds becomes an INFORMATION-level
 * highlight in the shared holder. Subclasses can change how built-in types are coloured by
 * overriding the attribute-key hook.
 */
package com.obriro.javascript.codeInsight;

import com.obriro.javascript.JsKeywordSets;
import com.obriro.javascript.JsxLanguage;
import com.obriro.javascript.fileTypes.JsHighlighterColors;
import com.obriro.javascript.lexer.JsTokenType;
import com.obriro.javascript.psi.JsPsiUtil;
import com.obriro.javascript.psi.js.JsAttributeList;
import com.obriro.javascript.psi.js.JsElementVisitor;
import com.obriro.javascript.psi.js.JsPsiElement;
import com.obriro.javascript.psi.js.JsVariableDeclarationStatement;
import com.obriro.javascript.psi.js.stubs.JsElementType;
import com.obriro.javascript.psi.ts.TsScalarType;
import com.obriro.javascript.util.JsUtil;
import com.intellij.codeInsight.daemon.impl.HighlightInfo;
import com.intellij.codeInsight.daemon.impl.HighlightInfoType;
import com.intellij.codeInsight.daemon.impl.analysis.HighlightInfoHolder;
import com.intellij.lang.ASTNode;
import com.intellij.lang.Language;
import com.intellij.openapi.editor.colors.TextAttributesKey;
import com.intellij.psi.tree.IElementType;
import com.intellij.util.Consumer;

import java.util.Arrays;
import java.util.Objects;
import java.util.function.BiFunction;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class JsHighlightElementVisitor extends JsElementVisitor {
    /**
     * Wraps a node's text range and the given colours in an INFORMATION-severity highlight, so
     * these highlights only add colour and never report a problem.
     */
    private static final BiFunction<ASTNode, TextAttributesKey, HighlightInfo> INFORMATION_HIGHLIGHT_INFO =
            (range, textAttributes) -> HighlightInfo.newHighlightInfo(HighlightInfoType.INFORMATION)
                    .range(range)
                    .textAttributes(textAttributes)
                    .create();

    /**
     * TypeScript is checked before JavaScript and JSX. Any other language returns null, so callers
     * must handle a missing visitor.
     */
    @Nullable
    public static JsHighlightElementVisitor create(@NotNull HighlightInfoHolder holder, @NotNull Language language) {
        if (JsPsiUtil.isTs(language)) {
            return new TsHighlightElementVisitor(holder);
        }
        if (language == JsxLanguage.INSTANCE || JsPsiUtil.isJs(language)) {
            return new JsHighlightElementVisitor(holder);
        }
        return null;
    }

    /**
     * Every highlight made by this visitor and its subclasses goes into this holder.
     */
    @NotNull
    protected final HighlightInfoHolder holder;

    @Override
    public void visitVariableDeclarationStatement(@NotNull JsVariableDeclarationStatement variableDeclarationStatement) {
        super.visitVariableDeclarationStatement(variableDeclarationStatement);
        // Colours a `using` keyword in the declaration, if one is present; if not, nothing is
        // added.
        highlightElementTypes(variableDeclarationStatement,
                JsTokenType.USING_KEYWORD
        );
    }

    @Override
    public void visitAttributeList(@NotNull JsAttributeList attributeList) {
        super.visitAttributeList(attributeList);
        highlightElementTypes(attributeList,
                JsTokenType.ASYNC_KEYWORD,
                JsTokenType.GET_KEYWORD,
                JsTokenType.SET_KEYWORD
        );
    }

    @Override
    public void visitTsScalarType(@NotNull TsScalarType scalarType) {
        // Searches inside a reference-expression child when there is one, and otherwise inside the
        // scalar type itself.
        JsPsiElement element = Objects.requireNonNullElse(
                (JsPsiElement) scalarType.findChildPsiByType(JsElementType.REFERENCE_EXPRESSION),
                scalarType
        );
        // Adds a highlight only when a built-in type token is found, and takes its colour from the
        // overridable hook rather than a fixed key.
        JsUtil.ifNonNullDo(
                element.findChildNodeByType(JsKeywordSets.BUILT_IN_TYPES),
                (Consumer<ASTNode>) node -> holder.add(
                        INFORMATION_HIGHLIGHT_INFO.apply(node, getBuiltInTypeTextAttributesKey(node))
                )
        );
        // Calls the superclass only after highlighting, whereas the other visit methods call it
        // first.
        super.visitTsScalarType(scalarType);
    }

    /**
     * Always returns the plain keyword key here; a subclass can override it to colour each
     * built-in type node differently.
     */
    @NotNull
    protected TextAttributesKey getBuiltInTypeTextAttributesKey(ASTNode node) {
        return JsHighlighterColors.KEYWORD;
    }

    /**
     * Looks up each requested type on its own and skips any with no match, so callers can list
     * keywords that may be absent. These matches always use the plain keyword colour, whatever the
     * built-in-type hook returns.
     */
    protected void highlightElementTypes(@NotNull JsPsiElement element, @NotNull IElementType... elementTypes) {
        Arrays.stream(elementTypes)
                .forEach(elementType -> JsUtil.ifNonNullDo(
                        element.findChildNodeByType(elementType),
                        (Consumer<ASTNode>) node -> holder.add(
                                INFORMATION_HIGHLIGHT_INFO.apply(node, JsHighlighterColors.KEYWORD)
                        )
                ));
    }

    public JsHighlightElementVisitor(@NotNull HighlightInfoHolder holder) {
        this.holder = holder;
    }
}
