/*
 * PSI element for a comma expression; it reuses the binary expression implementation and sends JS
 * visitors to visitCommaExpression.
 */
package com.obriro.javascript.psi.js.impl;

import com.obriro.javascript.psi.js.JsCommaExpression;
import com.obriro.javascript.psi.js.JsElementVisitor;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.ResolveState;
import com.intellij.psi.scope.PsiScopeProcessor;
import com.intellij.psi.tree.IElementType;

import org.jetbrains.annotations.NotNull;

public final class JsCommaExpressionImpl extends JsBinaryExpressionImpl implements JsCommaExpression {
  public JsCommaExpressionImpl(IElementType elementType) {
    super(elementType);
  }

  @Override
  public void accept(@NotNull PsiElementVisitor visitor) {
    if (visitor instanceof JsElementVisitor) ((JsElementVisitor) visitor).visitCommaExpression(this);
    else visitor.visitElement(this);
  }

  /**
   * Returns true without passing anything to the processor, so resolve walks past a comma
   * expression and carries on in the enclosing scopes.
   */
  @Override
  public boolean processDeclarations(
          @NotNull PsiScopeProcessor processor,
          @NotNull ResolveState state,
          PsiElement lastParent,
          @NotNull PsiElement place
  ) {

    return true;
  }
}
