/*
 * Base for types anchored to a PSI element; both constructors pass through to the base class.
 */
package com.obriro.javascript.psi.js.types.impl;

import com.obriro.javascript.psi.js.types.JsPsiElementType;
import com.obriro.javascript.psi.js.types.JsType;
import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.NotNull;

public abstract class JsPsiElementTypeBase extends JsTypeBaseImpl implements JsPsiElementType {
  protected JsPsiElementTypeBase(@NotNull PsiElement element) {
    // A raw element is wrapped with create(element, true), the same flag the other types here use.
    super(JsType.JsTypePsiElement.create(element,true));
  }

  protected JsPsiElementTypeBase(@NotNull JsType.JsTypePsiElement typePsiElement) {
    super(typePsiElement);
  }
}
