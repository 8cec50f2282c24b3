/*
 * Type of a `new` expression: a call type that wraps the constructor's type and reports itself as
 * a new call. Computing it delegates to the inherited call calculation, passing the wrapped type
 * and a call element.
 */
package com.obriro.javascript.psi.js.types.impl;

import com.obriro.javascript.psi.js.JsCallElement;
import com.obriro.javascript.psi.js.JsNewExpression;
import com.obriro.javascript.psi.js.types.JsPsiElementTypeBuilder;
import com.obriro.javascript.psi.js.types.JsType;
import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.NotNull;

public final class JsNewExpressionType extends JsCallExpressionType {
  /**
   * Package-private; doClone uses it to rebuild the type on another PSI element while keeping the
   * wrapped type.
   */
  JsNewExpressionType(@NotNull JsType type, @NotNull JsType.JsTypePsiElement typePsiElement) {
    super(type, typePsiElement);
  }

  public JsNewExpressionType(@NotNull JsType type,@NotNull JsNewExpression newExpression) {
    super(type, newExpression);
  }

  @Override
  public @NotNull JsPsiElementTypeBuilder calculate(@NotNull JsPsiElementTypeContext typeContext){
    PsiElement psiElement = doGetJsTypePsiElement();
    // If the stored element is not a call element, or is null, this type itself stands in as the
    // call, which compiles because it is a JsCallElement.
    final JsCallElement call = psiElement instanceof JsCallElement ? (JsCallElement)psiElement : this;
    return calculate(getType(), typeContext, call);
  }

  @Override
  public boolean isNewCall() {
    return true;
  }

  @Override
  protected @NotNull JsType doClone(@NotNull JsType.JsTypePsiElement typePsiElement) {
    return new JsNewExpressionType(getType(),typePsiElement);
  }
}
