/*
 * PSI for an object literal, built from the AST or from a stub, that exposes its property
 * children, adds no names to resolution and refuses child insertion.
 */
package com.obriro.javascript.psi.js.impl;

import com.obriro.javascript.psi.js.JsElementVisitor;
import com.obriro.javascript.psi.js.JsObjectLiteralExpression;
import com.obriro.javascript.psi.js.JsProperty;
import com.obriro.javascript.psi.js.stubs.JsAggregateElementTypes;
import com.obriro.javascript.psi.js.stubs.JsObjectLiteralExpressionStub;
import com.obriro.javascript.psi.js.stubs.JsStubElementTypes;
import com.obriro.javascript.psi.js.stubs.impl.JsStubPsiElement;
import com.obriro.javascript.util.JsUtil;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.ResolveState;
import com.intellij.psi.scope.PsiScopeProcessor;
import com.intellij.util.IncorrectOperationException;

import org.jetbrains.annotations.NotNull;

public final class JsObjectLiteralExpressionImpl extends JsStubPsiElement<JsObjectLiteralExpressionStub>
        implements JsObjectLiteralExpression {
    public JsObjectLiteralExpressionImpl(ASTNode node) {
        super(node);
    }

    /**
     * Stub-side constructor, with the element type fixed to OBJECT_LITERAL_EXPRESSION.
     */
    public JsObjectLiteralExpressionImpl(JsObjectLiteralExpressionStub stub) {
        super(stub, JsStubElementTypes.OBJECT_LITERAL_EXPRESSION);
    }

    @Override
    public void accept(@NotNull PsiElementVisitor visitor) {
        if (visitor instanceof JsElementVisitor jsElementVisitor) {
            jsElementVisitor.visitObjectLiteralExpression(this);
        } else {
            visitor.visitElement(this);
        }
    }

    @Override
    public boolean processDeclarations(@NotNull PsiScopeProcessor processor, @NotNull ResolveState state,
                                       PsiElement lastParent, @NotNull PsiElement place) {
        // Returning true tells the resolver to keep walking outward. No declaration is fed to the
        // processor, so property names inside the literal never resolve references that pass
        // through it.
        return true;
    }

    @Override
    @NotNull
    public JsProperty[] getProperties() {
        // Takes every child whose type is in PROPERTY_TOKEN_SET, from the stub when present and
        // from the tree otherwise. An empty literal `{}` gives an empty array.
        return getStubOrPsiChildren(JsAggregateElementTypes.PROPERTY_TOKEN_SET, JsProperty.class);
    }

    @Override
    public PsiElement addBefore(@NotNull PsiElement element, PsiElement anchor) throws IncorrectOperationException {
        // Insertion is refused by throwing the shared unsupported-operation exception, and
        // addAfter below does the same.
        throw JsUtil.unsupportedOperationException();
    }

    @Override
    public PsiElement addAfter(@NotNull PsiElement element, PsiElement anchor) throws IncorrectOperationException {
        throw JsUtil.unsupportedOperationException();
    }
}
