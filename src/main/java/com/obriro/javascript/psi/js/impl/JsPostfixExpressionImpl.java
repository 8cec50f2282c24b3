/*
 * PSI node for a postfix JavaScript expression. It sends visitors to visitPostfixExpression, and
 * it exposes one child AST node through the static lookup it shares with binary and prefix
 * expressions.
 */
package com.obriro.javascript.psi.js.impl;

import com.obriro.javascript.psi.js.JsElementVisitor;
import com.obriro.javascript.psi.js.JsPostfixExpression;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.tree.IElementType;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class JsPostfixExpressionImpl extends JsExpressionImpl
  implements JsPostfixExpression {
  public JsPostfixExpressionImpl(IElementType elementType) {
    super(elementType);
  }

  @Override
  public void accept(@NotNull PsiElementVisitor visitor) {
    if (visitor instanceof JsElementVisitor) {
      ((JsElementVisitor)visitor).visitPostfixExpression(this);
    } else {
      visitor.visitElement(this);
    }
  }

  @Nullable
  @Override
  public ASTNode getExpressionNode() {
    // Runs the static lookup in JsBinaryExpressionImpl on this element's own AST node, so postfix,
    // prefix and binary nodes all find this child the same way.
    return JsBinaryExpressionImpl.getOperationNode(getNode());
  }
}
