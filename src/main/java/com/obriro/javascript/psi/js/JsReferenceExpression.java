/*
 * Models a reference written as an expression, with an optional qualifier expression, a name and
 * an operator. Two static helpers find the qualifier and name child nodes in the AST without
 * building PSI.
 */
package com.obriro.javascript.psi.js;

import com.obriro.javascript.JsKeywordSets;
import com.obriro.javascript.psi.js.stubs.JsElementType;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface JsReferenceExpression extends JsExpression, JsPsiReferenceElement {
    @Nullable
    String getReferenceName0();

    @Nullable
    PsiElement getReferencePsiElement();

    @Override
    @Nullable
    JsExpression getQualifier();

    @Nullable
    static ASTNode getQualifierNode(@NotNull ASTNode node) {
        // Returns the first child whose type is in EXPRESSIONS_SET, or null when the node has
        // none.
        return node.findChildByType(JsElementType.EXPRESSIONS_SET);
    }

    static ASTNode getNameNode(ASTNode node) {
        // Finds the name as the first child whose token is in IDENTIFIER_KEYWORDS_TOKEN_SET, or
        // null.
        return node.findChildByType(JsKeywordSets.IDENTIFIER_KEYWORDS_TOKEN_SET);
    }

    @NotNull
    Operator getOperator();

    enum Operator {
        Dot, Elvis, None
    }
}
