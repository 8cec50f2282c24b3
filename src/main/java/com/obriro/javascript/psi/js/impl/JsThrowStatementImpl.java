/*
 * Represents a throw statement node that dispatches visitors to visitThrowStatement and finds the
 * thrown value as its expression child. Declaration processing and text offset come from the
 * general statement base class.
 */
package com.obriro.javascript.psi.js.impl;

import com.obriro.javascript.psi.js.JsElementVisitor;
import com.obriro.javascript.psi.js.JsExpression;
import com.obriro.javascript.psi.js.JsThrowStatement;
import com.obriro.javascript.psi.js.stubs.JsElementType;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.tree.IElementType;

import org.jetbrains.annotations.NotNull;

public final class JsThrowStatementImpl extends JsStatementImpl implements JsThrowStatement {

    public JsThrowStatementImpl() {
        this(JsElementType.THROW_STATEMENT);
    }

    public JsThrowStatementImpl(IElementType elementType) {
        super(elementType);
    }

    @Override
    public void accept(@NotNull PsiElementVisitor visitor) {
        if (visitor instanceof JsElementVisitor) {
            ((JsElementVisitor) visitor).visitThrowStatement(this);
        } else {
            visitor.visitElement(this);
        }
    }

    @Override
    public JsExpression getExpression() {
        // Uses the same lookup as the base statement: the child whose type is in EXPRESSIONS_SET,
        // or null when there is no such child.
        return findChildPsiByType(JsElementType.EXPRESSIONS_SET);
    }
}
