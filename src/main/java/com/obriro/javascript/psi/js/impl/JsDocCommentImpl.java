/*
 * Represents a documentation comment as a stub-backed element that visitors treat as a comment. It
 * carries no references, reports the default binding and is never an explicitly named type. It
 * declares itself a valid injection host, while text updates, literal escaping and access-modifier
 * queries throw.
 */
package com.obriro.javascript.psi.js.impl;

import com.obriro.javascript.psi.js.JsAttributeList;
import com.obriro.javascript.psi.js.JsDocComment;
import com.obriro.javascript.psi.js.JsElement;
import com.obriro.javascript.psi.js.stubs.JsDocCommentStub;
import com.obriro.javascript.psi.js.stubs.impl.JsStubPsiElement;
import com.obriro.javascript.util.JsUtil;
import com.intellij.lang.ASTNode;
import com.intellij.psi.LiteralTextEscaper;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.PsiLanguageInjectionHost;
import com.intellij.psi.PsiReference;
import com.intellij.psi.tree.IElementType;
import com.intellij.util.containers.ContainerUtil;

import java.util.Arrays;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class JsDocCommentImpl extends JsStubPsiElement<JsDocCommentStub> implements JsDocComment {
    public JsDocCommentImpl(ASTNode node) {
        super(node);
    }


    @NotNull
    @Override
    public IElementType getTokenType() {
        // The token type is the element type of the underlying AST node.
        return getNode().getElementType();
    }

    @Override
    public void accept(@NotNull PsiElementVisitor visitor) {
        // Every visitor, including this language's own visitors, gets visitComment, so
        // comment-handling code sees this node instead of a language-specific callback.
        visitor.visitComment(this);
    }


    public PsiElement getOwner() {
        return this;
    }

    @Override
    public PsiReference getReference() {
        // This returns the first entry of getReferences. That array is always empty here, so the
        // result is null.
        return ContainerUtil.getFirstItem(Arrays.asList(getReferences()));
    }

    @Override
    @NotNull
    public PsiReference[] getReferences() {
        return PsiReference.EMPTY_ARRAY;
    }

    @Nullable
    @Override
    public JsAttributeList.AccessModifier getAccessModifier() {
        throw JsUtil.unsupportedOperationException();
    }

    @NotNull
    @Override
    public JsElement.Binding getBinding() {
        // The binding is DEFAULT no matter what the comment contains.
        return JsElement.Binding.DEFAULT;
    }

    public boolean isValidHost() {
        return true;
    }

    public PsiLanguageInjectionHost updateText(@NotNull String newText) {
        throw JsUtil.unsupportedOperationException();
    }

    @NotNull
    public LiteralTextEscaper<? extends PsiLanguageInjectionHost> createLiteralTextEscaper() {
        throw JsUtil.unsupportedOperationException();
    }

    @Override
    public boolean isExplicitNamedType() {
        return false;
    }

}
