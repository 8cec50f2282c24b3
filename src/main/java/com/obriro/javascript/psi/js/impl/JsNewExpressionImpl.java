/*
 * PSI for a `new` expression that finds the constructed expression and its argument list by
 * scanning its direct AST children by element type. The stub type parameter lets subclasses choose
 * their stub, but only an AST-node constructor is declared here.
 */
package com.obriro.javascript.psi.js.impl;

import com.obriro.javascript.parser.JsParseUtil;
import com.obriro.javascript.psi.js.JsElementVisitor;
import com.obriro.javascript.psi.js.JsExpression;
import com.obriro.javascript.psi.js.JsExpressionList;
import com.obriro.javascript.psi.js.JsNewExpression;
import com.obriro.javascript.psi.js.JsPsiElement;
import com.obriro.javascript.psi.js.stubs.JsElementType;
import com.obriro.javascript.psi.js.stubs.JsNewExpressionStub;
import com.obriro.javascript.psi.js.stubs.impl.JsStubPsiElement;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElementVisitor;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class JsNewExpressionImpl<S extends JsNewExpressionStub<? extends JsPsiElement>> extends JsStubPsiElement<S>
        implements JsNewExpression {
    public JsNewExpressionImpl(ASTNode node) {
        super(node);
    }

    @Override
    public void accept(@NotNull PsiElementVisitor visitor) {
        if (visitor instanceof JsElementVisitor jsElementVisitor) {
            jsElementVisitor.visitNewExpression(this);
        } else {
            visitor.visitElement(this);
        }
    }

    @Override
    public JsExpression getExpression() {
        // Takes the first direct child whose type is in EXPRESSIONS_SET, and reads the tree rather
        // than the stub.
        return (JsExpression) JsParseUtil.getPsiOrNull(findChildNodeByType(JsElementType.EXPRESSIONS_SET));
    }

    @Override
    @Nullable
    public JsExpressionList getArgumentList() {
        // Nullable because `new Foo` without parentheses has no argument-list child.
        return (JsExpressionList) JsParseUtil.getPsiOrNull(findChildNodeByType(JsElementType.EXPRESSION_LIST));
    }
}
