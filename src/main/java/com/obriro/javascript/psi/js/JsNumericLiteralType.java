/*
 * Type of numeric literals: an INSTANCE-context named type whose type string, and therefore whose
 * default fully qualified name, is "number".
 */
package com.obriro.javascript.psi.js;

import com.obriro.javascript.psi.js.types.JsLiteralType;
import com.obriro.javascript.psi.js.types.JsType;

import org.jetbrains.annotations.NotNull;

public class JsNumericLiteralType extends JsNamedTypeBaseImpl
    implements JsLiteralType<Double> {

  public JsNumericLiteralType(@NotNull final JsTypePsiElement jsTypePsiElement) {
    // The context is fixed at INSTANCE, so serialization writes 'i'.
    super(jsTypePsiElement, JsType.Context.INSTANCE);
  }

  @Override
  public @NotNull String getTypeString() {
    return "number";
  }
}
