/*
 * Binary expression node whose left operand, operator and right operand are found by scanning its
 * child nodes. The static helpers work on a raw ASTNode, so other node kinds such as assignments
 * can reuse the same lookups. The instance methods wrap the results as PSI, giving null when a
 * part is missing.
 */
package com.obriro.javascript.psi.js.impl;

import com.obriro.javascript.lexer.JsTokenType;
import com.obriro.javascript.parser.JsParseUtil;
import com.obriro.javascript.psi.js.JsBinaryExpression;
import com.obriro.javascript.psi.js.JsElementVisitor;
import com.obriro.javascript.psi.js.JsExpression;
import com.obriro.javascript.psi.js.stubs.JsElementType;
import com.obriro.javascript.util.JsUtil;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.impl.source.tree.TreeUtil;
import com.intellij.psi.tree.IElementType;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class JsBinaryExpressionImpl extends JsExpressionImpl implements JsBinaryExpression {

    public JsBinaryExpressionImpl() {
        // The no-argument form builds a plain binary expression; subclasses pass their own element
        // type.
        this(JsElementType.BINARY_EXPRESSION);
    }

    public JsBinaryExpressionImpl(IElementType elementType) {
        super(elementType);
    }

    @Override
    public void accept(@NotNull PsiElementVisitor visitor) {
        if (visitor instanceof JsElementVisitor) {
            ((JsElementVisitor) visitor).visitBinaryExpression(this);
        } else {
            visitor.visitElement(this);
        }
    }

    @Override
    public @Nullable ASTNode getExpressionNode() {
        return getOperationNode(getNode());
    }

    @Override
    public JsExpression getLExpression() {
        return (JsExpression) JsParseUtil.getPsiOrNull(getLExpression(getNode()));
    }

    public static @Nullable ASTNode getLExpression(@NotNull ASTNode node) {
        // The left operand is the first expression child, returned only when an operator token
        // appears at or after it. An expression child with no operator following it gives null.
        return JsUtil.ifNonNullDoElseNull(
                node.findChildByType(JsElementType.EXPRESSIONS_SET),
                child -> {
                    return JsUtil.ifNonNullDoElseNull(
                            TreeUtil.findSibling(child, JsTokenType.OPERATIONS_SET),
                            node1 -> {
                                return child;
                            }
                    );
                }
        );
    }

    @Override
    public JsExpression getRExpression() {
        return (JsExpression) JsParseUtil.getPsiOrNull(getRExpression(getNode()));
    }

    public static @Nullable ASTNode getRExpression(@NotNull ASTNode node) {
        ASTNode operation = getOperationNode(node);
        // The search starts at the operator, so in a + b it finds b. With no operator, it starts
        // at the first child and returns the first expression found.
        return TreeUtil.findSibling(operation != null ? operation : node.getFirstChildNode(), JsElementType.EXPRESSIONS_SET);
    }

    public static ASTNode getOperationNode(@NotNull ASTNode node) {
        // Returns the first child in the operations set, or null when there is none.
        return node.findChildByType(JsTokenType.OPERATIONS_SET);
    }

}
