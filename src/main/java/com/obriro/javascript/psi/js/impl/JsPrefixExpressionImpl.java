/*
 * PSI node for a prefix JavaScript expression. It sends visitors to visitPrefixExpression and
 * offers two child lookups. One returns a raw AST node using the helper shared with binary
 * expressions. The other returns a typed JsExpression found through the static helper on
 * JsDefinitionExpression.
 */
package com.obriro.javascript.psi.js.impl;

import com.obriro.javascript.parser.JsParseUtil;
import com.obriro.javascript.psi.js.JsDefinitionExpression;
import com.obriro.javascript.psi.js.JsElementVisitor;
import com.obriro.javascript.psi.js.JsExpression;
import com.obriro.javascript.psi.js.JsPrefixExpression;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.tree.IElementType;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Unlike the parenthesized and postfix nodes, this class is not final, so subclasses inherit both
 * lookups.
 */
public class JsPrefixExpressionImpl extends JsExpressionImpl
  implements JsPrefixExpression {
  public JsPrefixExpressionImpl(IElementType elementType) {
    super(elementType);
  }

  @Override
  public void accept(@NotNull PsiElementVisitor visitor) {
    if (visitor instanceof JsElementVisitor) {
      ((JsElementVisitor)visitor).visitPrefixExpression(this);
    } else {
      visitor.visitElement(this);
    }
  }

  @Nullable
  @Override
  public ASTNode getExpressionNode() {
    // This is the same lookup as in the postfix node, applied to this element's AST node.
    return JsBinaryExpressionImpl.getOperationNode(getNode());
  }

  @Nullable
  @Override
  public JsExpression getExpression() {
    // The node is found on the AST and only then turned into PSI. The cast assumes any PSI found
    // there is a JsExpression, and any other PSI type would throw a ClassCastException.
    ASTNode node = JsDefinitionExpression.getExpressionNode(getNode());
    return (JsExpression) JsParseUtil.getPsiOrNull(node);
  }
}
