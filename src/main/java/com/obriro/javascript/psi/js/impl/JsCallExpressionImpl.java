/*
 * Represents a JavaScript call expression as a stub-backed PSI element built from an AST node. The
 * callee and the argument list are each found by scanning the node's direct children for a
 * matching element type and turning the found node into PSI.
 */
package com.obriro.javascript.psi.js.impl;

import com.obriro.javascript.parser.JsParseUtil;
import com.obriro.javascript.psi.js.JsCallExpression;
import com.obriro.javascript.psi.js.JsElementVisitor;
import com.obriro.javascript.psi.js.JsExpression;
import com.obriro.javascript.psi.js.JsExpressionList;
import com.obriro.javascript.psi.js.stubs.JsAggregateElementTypes;
import com.obriro.javascript.psi.js.stubs.JsCallExpressionStub;
import com.obriro.javascript.psi.js.stubs.JsElementType;
import com.obriro.javascript.psi.js.stubs.impl.JsStubPsiElement;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElementVisitor;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class JsCallExpressionImpl extends JsStubPsiElement<JsCallExpressionStub>
        implements JsCallExpression {

    public JsCallExpressionImpl(ASTNode node) {
        super(node);
    }

    @Override
    public void accept(@NotNull PsiElementVisitor visitor) {
        // JavaScript-aware visitors get the call-specific callback, and all others get the generic
        // one.
        if (visitor instanceof JsElementVisitor jsElementVisitor) {
            jsElementVisitor.visitCallExpression(this);
        }
        else {
            visitor.visitElement(this);
        }
    }

    /**
     * Delegates to the static node lookup below, so this yields null when there is no expression
     * child.
     */
    @Override
    public JsExpression getExpression() {
        return (JsExpression) JsParseUtil.getPsiOrNull(getExpression(getNode()));
    }

    /**
     * Works on a bare AST node and returns the first direct child whose type is in
     * EXPRESSIONS_SET, or null when there is none.
     */
    @Nullable
    public static ASTNode getExpression(@NotNull ASTNode node) {
        return node.findChildByType(JsElementType.EXPRESSIONS_SET);
    }

    /**
     * Null when no direct child has a type in ARGUMENT_LIST_TOKEN_SET.
     */
    @Nullable
    @Override
    public JsExpressionList getArgumentList() {
        return (JsExpressionList) JsParseUtil.getPsiOrNull(findChildNodeByType(JsAggregateElementTypes.ARGUMENT_LIST_TOKEN_SET));
    }
}
