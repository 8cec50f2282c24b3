/*
 * Wraps an assignment node, built from a stub or from the tree, and exposes its operator, both
 * sides and any definition expression child. The left and right sides reuse the static node
 * helpers of JsBinaryExpressionImpl, while the operator is looked up among assignment operators.
 * During resolve, processDeclarations offers the left side's declarations before the right side's
 * and stops as soon as the processor asks to stop.
 */
package com.obriro.javascript.psi.js.impl;

import com.obriro.javascript.lexer.JsTokenType;
import com.obriro.javascript.parser.JsParseUtil;
import com.obriro.javascript.psi.js.JsAssignmentExpression;
import com.obriro.javascript.psi.js.JsDefinitionExpression;
import com.obriro.javascript.psi.js.JsElementVisitor;
import com.obriro.javascript.psi.js.JsExpression;
import com.obriro.javascript.psi.js.stubs.JsAssignmentExpressionStub;
import com.obriro.javascript.psi.js.stubs.JsStubElementTypes;
import com.obriro.javascript.psi.js.stubs.impl.JsStubPsiElement;
import com.obriro.javascript.util.JsUtil;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.ResolveState;
import com.intellij.psi.scope.PsiScopeProcessor;
import com.intellij.util.ObjectUtils;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class JsAssignmentExpressionImpl
    extends JsStubPsiElement<JsAssignmentExpressionStub>
    implements JsAssignmentExpression {

    public JsAssignmentExpressionImpl(ASTNode node) {
        super(node);
    }

    public JsAssignmentExpressionImpl(JsAssignmentExpressionStub stub) {
        super(stub, JsStubElementTypes.ASSIGNMENT_EXPRESSION);
    }

    @Override
    public void accept(@NotNull PsiElementVisitor visitor) {
        if (visitor instanceof JsElementVisitor) {
            ((JsElementVisitor) visitor).visitAssignmentExpression(this);
        } else {
            visitor.visitElement(this);
        }
    }

    @Override
    public @Nullable ASTNode getExpressionNode() {
        // Only tokens in the assignment operator set are matched here, whereas the side lookups
        // below find the operator through the operations set used by JsBinaryExpressionImpl.
        return getNode().findChildByType(JsTokenType.ASSIGNMENT_OPS_SET);
    }

    @Override
    public JsExpression getLExpression() {
        // The cast assumes the node found by the shared helper maps to a JsExpression; a missing
        // node gives null.
        return (JsExpression) JsParseUtil.getPsiOrNull(JsBinaryExpressionImpl.getLExpression(getNode()));
    }

    @Override
    public JsExpression getRExpression() {
        return (JsExpression) JsParseUtil.getPsiOrNull(JsBinaryExpressionImpl.getRExpression(getNode()));
    }

    @Override
    public @Nullable JsDefinitionExpression getDefinitionExpression() {
        return getStubOrPsiChild(JsStubElementTypes.DEFINITION_EXPRESSION);
    }

    @Override
    public boolean processDeclarations(
        @NotNull PsiScopeProcessor processor, @NotNull ResolveState state,
        PsiElement lastParent, @NotNull PsiElement place
    ) {
        // When the lookup started inside one of this expression's direct children, the assignment
        // offers nothing and lets the search continue outward.
        if (lastParent != null && lastParent.getParent() == this) {
            return true;
        }

        JsExpression lExpression = getLExpression();

        if (lExpression != null) {
            // A definition expression on the left, as in x = 1, is handed to the processor itself;
            // any other left side processes its own declarations.
            boolean doContinue = (boolean) JsUtil.ifNonNullDoElse(
                    ObjectUtils.tryCast(lExpression, JsDefinitionExpression.class),
                    expression -> processor.execute(expression, state),
                    lExpression.processDeclarations(processor, state, lastParent, place)
            );

            // When processing stops on the left side, false is returned.
            if (!doContinue) {
                return false;
            }
        }

        // With no right side, the walk continues by returning true.
        return (boolean) JsUtil.ifNonNullDoElse(
                getRExpression(),
                expression -> expression.processDeclarations(processor, state, lastParent, place),
                true
        );
    }

}
