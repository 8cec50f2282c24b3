/*
 * Models a bracket-indexed access such as `a[i]` in the JavaScript PSI tree. Visitors are
 * dispatched to the indexed-property-access callback. The qualifier is found by scanning the
 * node's children for the first expression before the opening bracket. The index is delegated to a
 * node-level helper on the interface.
 */
package com.obriro.javascript.psi.js.impl;

import com.obriro.javascript.lexer.JsTokenType;
import com.obriro.javascript.parser.JsParseUtil;
import com.obriro.javascript.psi.js.JsElementVisitor;
import com.obriro.javascript.psi.js.JsExpression;
import com.obriro.javascript.psi.js.JsIndexedExpression;
import com.obriro.javascript.psi.js.stubs.JsElementType;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.tree.IElementType;

import org.jetbrains.annotations.NotNull;

public final class JsIndexedExpressionImpl extends JsExpressionImpl implements JsIndexedExpression {

  public JsIndexedExpressionImpl(IElementType type) {
    super(type);
  }

  @Override
  public void accept(@NotNull PsiElementVisitor visitor) {
    if (visitor instanceof JsElementVisitor jsVisitor) {
      jsVisitor.visitIndexedPropertyAccessExpression(this);
    } else {
      visitor.visitElement(this);
    }
  }

  @Override
  public JsExpression getQualifier() {
    // Walks the children left to right. For `a[0]` the scan meets `a` first and returns it. If `[`
    // comes before any expression, there is no qualifier and the result is null.
    ASTNode child = getNode().getFirstChildNode();
    while (child != null) {
      IElementType elem = child.getElementType();
      if (elem == JsTokenType.LBRACKET) return null;
      if (JsElementType.EXPRESSIONS_SET.contains(elem)) {
        // A child whose type is in the expression set may still have no PSI, so this can yield
        // null.
        return (JsExpression)JsParseUtil.getPsiOrNull(child);
      }
      child = child.getTreeNext();
    }
    return null;
  }

  @Override
  public JsExpression getIndex() {
    // The interface's static helper locates the index node. Converting it to PSI returns null when
    // it is absent.
    return (JsExpression)JsParseUtil.getPsiOrNull(JsIndexedExpression.getIndex(getNode()));
  }

}
