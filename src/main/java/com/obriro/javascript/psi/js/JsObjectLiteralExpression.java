/*
 * Object literal expression whose properties come as a non-null array.
 */
package com.obriro.javascript.psi.js;

import org.jetbrains.annotations.NotNull;

public interface JsObjectLiteralExpression extends JsExpression {

  @NotNull JsProperty[] getProperties();
}
