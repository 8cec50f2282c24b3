/*
 * PSI element for an array literal, buildable from a stub or from the tree, that routes visitors
 * to their array-literal callback and refuses child insertion.
 */
package com.obriro.javascript.psi.js.impl;

import com.obriro.javascript.psi.js.JsArrayLiteralExpression;
import com.obriro.javascript.psi.js.JsElementVisitor;
import com.obriro.javascript.psi.js.stubs.JsArrayLiteralExpressionStub;
import com.obriro.javascript.psi.js.stubs.JsStubElementTypes;
import com.obriro.javascript.psi.js.stubs.impl.JsStubPsiElement;
import com.obriro.javascript.util.JsUtil;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.util.IncorrectOperationException;

import org.jetbrains.annotations.NotNull;

public final class JsArrayLiteralExpressionImpl
    extends JsStubPsiElement<JsArrayLiteralExpressionStub>
    implements JsArrayLiteralExpression {

    /**
     * Tree-backed constructor; the stub constructor below fixes the element type to
     * ARRAY_LITERAL_EXPRESSION.
     */
    public JsArrayLiteralExpressionImpl(ASTNode node) {
        super(node);
    }

    public JsArrayLiteralExpressionImpl(JsArrayLiteralExpressionStub stub) {
        super(stub, JsStubElementTypes.ARRAY_LITERAL_EXPRESSION);
    }

    @Override
    public void accept(@NotNull PsiElementVisitor visitor) {
         // Visitors that are not a JsElementVisitor get only the generic visitElement callback.
         if (visitor instanceof JsElementVisitor) {
            ((JsElementVisitor) visitor).visitArrayLiteralExpression(this);
        } else {
            visitor.visitElement(this);
        }
    }

    @Override
    public PsiElement addBefore(@NotNull PsiElement element, PsiElement anchor) throws IncorrectOperationException {
        // Inserting children before or after an anchor is not supported here; both insertion
        // methods throw the exception produced by JsUtil.unsupportedOperationException.
        throw JsUtil.unsupportedOperationException();
    }

    @Override
    public PsiElement addAfter(@NotNull PsiElement element, PsiElement anchor) throws IncorrectOperationException {
        throw JsUtil.unsupportedOperationException();
    }

}
