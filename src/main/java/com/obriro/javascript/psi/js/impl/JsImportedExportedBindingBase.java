/*
 * Shared base for stub-backed bindings in import and export statements. The name comes from the
 * green stub when one exists, else from the text of the name identifier. That identifier is found
 * by scanning the children from the end for a default keyword or an identifier-only keyword token.
 * Declarations are found by locating the enclosing import/export element and asking JsResolveUtil
 * for its default export.
 */
package com.obriro.javascript.psi.js.impl;

import com.obriro.javascript.JsKeywordSets;
import com.obriro.javascript.lexer.JsTokenType;
import com.obriro.javascript.parser.JsParseUtil;
import com.obriro.javascript.psi.JsPsiUtil;
import com.obriro.javascript.psi.js.JsImportExportPsiElement;
import com.obriro.javascript.psi.js.JsImportExportStatementPsiElement;
import com.obriro.javascript.psi.js.JsPsiElement;
import com.obriro.javascript.psi.js.impl.resolve.JsResolveUtil;
import com.obriro.javascript.psi.js.stubs.JsNamedStub;
import com.obriro.javascript.psi.js.stubs.impl.JsStubPsiElement;
import com.obriro.javascript.util.JsUtil;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElement;
import com.intellij.psi.stubs.IStubElementType;
import com.intellij.psi.tree.TokenSet;
import com.intellij.util.IncorrectOperationException;

import java.util.Collection;
import java.util.List;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class JsImportedExportedBindingBase<S extends JsNamedStub<? extends JsPsiElement>>
        extends JsStubPsiElement<S>
        implements JsImportExportStatementPsiElement {
    public JsImportedExportedBindingBase(ASTNode node) {
        super(node);
    }

    public JsImportedExportedBindingBase(S stub, IStubElementType stubElementType) {
        super(stub, stubElementType);
    }

    @Override
    public final @Nullable ASTNode getNameIdentifierNode() {
        return findNameIdentifier(getNode());
    }

    @Override
    public @Nullable PsiElement getNameIdentifier() {
        return JsParseUtil.getPsiOrNull(getNameIdentifierNode());
    }

    @Override
    public String getName() {
       // Preferring the stub keeps name lookup off the AST. With no stub and no identifier, the
       // name is null.
       return JsUtil.ifNonNullDoElse(getGreenStub(), JsNamedStub::getName, JsUtil.ifNonNullDoElseNull(
               getNameIdentifierNode(), ASTNode::getText));
    }

    @Override
    public @Nullable String getImportExportName() {
        return getName();
    }

    public static ASTNode findNameIdentifier(@NotNull ASTNode node) {
        // The scan starts at the last child, so when two matching tokens are present the later one
        // is returned.
        ASTNode child = node.getLastChildNode();
        // Walk backwards to the last `default` keyword or identifier-like token
        TokenSet keywords = TokenSet.orSet(
                TokenSet.create(JsTokenType.DEFAULT_KEYWORD),
                JsKeywordSets.IDENTIFIER_ONLY_KEYWORDS);
        // If no child matches, the loop runs past the first child, and null is returned.
        while (child != null && !keywords.contains(child.getElementType())) {
            child = child.getTreePrev();
        }
        return child;
    }

    @Override
    public @Nullable JsImportExportPsiElement getImportExportPsiElement() {
        // The nearest enclosing import/export element is found through stub parents where
        // possible, so this also works for stub-based elements; the result is null when no such
        // element encloses this binding.
        return JsPsiUtil.getStubOrPsiParentOfType(this, JsImportExportPsiElement.class);
    }

    @Override
    public @NotNull Collection<PsiElement> getDeclarations() {
        JsImportExportPsiElement importExportElement = getImportExportPsiElement();
        // A binding with no enclosing import/export element has no declarations and gets an empty
        // immutable list.
        return importExportElement != null ? JsResolveUtil.resolveExportDefault(importExportElement) : List.of();
    }

    @Override
    public PsiElement setName(@NonNls @NotNull String name) throws IncorrectOperationException {
        return this;
    }
}
