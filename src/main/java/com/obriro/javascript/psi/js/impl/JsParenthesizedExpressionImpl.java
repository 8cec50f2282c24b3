/*
 * PSI node for a parenthesized JavaScript expression that adds nothing to JsExpressionImpl except
 * routing visitors to their own callback.
 */
package com.obriro.javascript.psi.js.impl;

import com.obriro.javascript.psi.js.JsElementVisitor;
import com.obriro.javascript.psi.js.JsParenthesizedExpression;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.tree.IElementType;

import org.jetbrains.annotations.NotNull;

public final class JsParenthesizedExpressionImpl extends JsExpressionImpl implements JsParenthesizedExpression {
  public JsParenthesizedExpressionImpl(IElementType elementType) {
    super(elementType);
  }

  @Override
  public void accept(@NotNull PsiElementVisitor visitor) {
    // Visitors that are not a JsElementVisitor fall back to the generic visitElement, so general
    // platform visitors still reach this node.
    if (visitor instanceof JsElementVisitor) {
      ((JsElementVisitor)visitor).visitParenthesizedExpression(this);
    } else {
      visitor.visitElement(this);
    }
  }

}
