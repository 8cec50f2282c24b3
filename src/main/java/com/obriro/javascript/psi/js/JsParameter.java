/*
 * Parameter of a function or a catch section, as a variable whose name may be null. Type, scope
 * and statement queries throw instead of answering, so callers use getJsType for typing.
 * getHolderElement locates the owning function or catch section. generateSignature renders one
 * parameter for JsParameterList.generateSignature.
 */
package com.obriro.javascript.psi.js;

import com.obriro.javascript.psi.js.types.JsType;
import com.obriro.javascript.util.JsUtil;
import com.intellij.psi.PsiElement;
import com.intellij.psi.util.PsiTreeUtil;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface JsParameter extends JsVariable {

  @Override
  @Nullable String getName();

  @Override
  default @Nullable JsType getType() {
    // Always throws; generateSignature relies on getJsType instead of this method.
    throw JsUtil.unsupportedOperationException();
  }

  @Override
  default @Nullable PsiElement getTypePsiElement() {
    throw JsUtil.unsupportedOperationException();
  }

  static @Nullable JsPsiElement getHolderElement(@NotNull final JsParameter parameter) {
    // Walks up from the parameter and returns the first JsFunction or JsCatchSection it finds, or
    // null when neither encloses it.
    return PsiTreeUtil.getParentOfType(parameter, JsFunction.class, JsCatchSection.class);
  }

  /* ---------------------------------------- JsVariable ---------------------------------------- */

  @Override
  default PsiElement getScope() {
    throw JsUtil.unsupportedOperationException();
  }

  @Override
  default boolean isLocalScope() {
    throw JsUtil.unsupportedOperationException();
  }

  @Override
  @SuppressWarnings("squid:S2447")
  default boolean isCodeBlockScope() {
    throw JsUtil.unsupportedOperationException();
  }

  @Override
  default @Nullable JsVariableDeclarationStatement getStatement() {
    throw JsUtil.unsupportedOperationException();
  }

  /* ---------------------------------------- Util ---------------------------------------- */

  default String generateSignature() {
    // A parameter x whose type renders as number gives "x: number", and one without a type gives
    // "x"; a null name becomes the text "null" through string concatenation.
    return getName() + JsUtil.ifNonNullDoElse(getJsType(), t -> ": " + t, "");
  }
}
