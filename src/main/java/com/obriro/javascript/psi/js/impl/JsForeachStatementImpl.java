/*
 * Models a for-each style loop in the PSI tree. It shares the body lookup with JsForStatementImpl,
 * reports no loop expression, adds nothing to declaration lookup, and throws when asked for a
 * variable declaration.
 */
package com.obriro.javascript.psi.js.impl;

import com.obriro.javascript.psi.js.JsElementVisitor;
import com.obriro.javascript.psi.js.JsExpression;
import com.obriro.javascript.psi.js.JsForeachStatement;
import com.obriro.javascript.psi.js.JsStatement;
import com.obriro.javascript.psi.js.JsVariableDeclarationStatement;
import com.obriro.javascript.psi.js.stubs.JsElementType;
import com.obriro.javascript.util.JsUtil;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.ResolveState;
import com.intellij.psi.scope.PsiScopeProcessor;
import com.intellij.psi.tree.IElementType;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class JsForeachStatementImpl extends JsStatementImpl implements JsForeachStatement {
    public JsForeachStatementImpl() {
        // The default constructor tags the node with FOREACH_STATEMENT.
        this(JsElementType.FOREACH_STATEMENT);
    }

    public JsForeachStatementImpl(IElementType type) {
        super(type);
    }

    @Override
    public void accept(@NotNull PsiElementVisitor visitor) {
        if (visitor instanceof JsElementVisitor) {
            ((JsElementVisitor)visitor).visitForeachStatement(this);
        }
        else {
            visitor.visitElement(this);
        }
    }

    @Override
    public JsVariableDeclarationStatement getVariableDeclaration() {
        // Callers must not use this accessor on a foreach node: it throws whatever
        // JsUtil.unsupportedOperationException returns.
        throw JsUtil.unsupportedOperationException();
    }

    @Override
    public boolean processDeclarations(@NotNull PsiScopeProcessor processor, @NotNull ResolveState state, PsiElement lastParent, @NotNull PsiElement place) {
        // Always returns true, so resolution keeps walking outward and this loop contributes no
        // names of its own.
        return true;
    }

    @Override
    @Nullable
    public JsStatement getLoopStatement() {
        // Reuses the for-loop scan, so the body is the first statement-typed sibling found from
        // the right-parenthesis position.
        return JsForStatementImpl.doGetBody(getNode());
    }

    @Override
    @Nullable
    public JsExpression getLoopExpression() {
        // Reports no expression for this kind of loop, whatever the source holds.
        return null;
    }
}
