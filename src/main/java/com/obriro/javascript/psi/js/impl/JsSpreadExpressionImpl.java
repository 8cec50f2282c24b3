/*
 * Spread expression PSI, built from the parse tree or from a stub with the SPREAD_EXPRESSION type,
 * whose JS type is derived from the inner expression it wraps.
 */
package com.obriro.javascript.psi.js.impl;

import com.obriro.javascript.psi.js.JsElementVisitor;
import com.obriro.javascript.psi.js.JsExpression;
import com.obriro.javascript.psi.js.JsSpreadExpression;
import com.obriro.javascript.psi.js.stubs.JsElementType;
import com.obriro.javascript.psi.js.stubs.JsSpreadExpressionStub;
import com.obriro.javascript.psi.js.stubs.impl.JsSpreadExpressionStubImpl;
import com.obriro.javascript.psi.js.stubs.impl.JsStubPsiElement;
import com.obriro.javascript.psi.js.types.JsType;
import com.obriro.javascript.psi.js.types.JsTypeAny;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElementVisitor;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class JsSpreadExpressionImpl extends JsStubPsiElement<JsSpreadExpressionStub> implements JsSpreadExpression {
  public JsSpreadExpressionImpl(final ASTNode node) {
    super(node);
  }

  /**
   * The stub constructor takes the concrete JsSpreadExpressionStubImpl rather than the
   * JsSpreadExpressionStub interface used as the type parameter.
   */
  public JsSpreadExpressionImpl(final JsSpreadExpressionStubImpl stub) {
    super(stub, JsElementType.SPREAD_EXPRESSION);
  }

  @Override
  public void accept(@NotNull final PsiElementVisitor visitor) {
    // Non-JS visitors fall through to the inherited accept instead of calling visitElement
    // directly.
    if (visitor instanceof JsElementVisitor) ((JsElementVisitor)visitor).visitSpreadExpression(this);
    else super.accept(visitor);
  }

  /**
   * Passes the wrapped expression, which may be null, to JsTypeAny.get and returns what it builds.
   */
  @Override
  public @Nullable JsType doGetJsType() {
    return JsTypeAny.get(getExpression());
  }

  /**
   * Takes the first child whose element type is in ALL_EXPRESSIONS, or null when there is none.
   */
  @Nullable
  private JsExpression getExpression() {
    return (JsExpression)findChildByType(JsElementType.ALL_EXPRESSIONS);
  }
}
