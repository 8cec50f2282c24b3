/*
 * Prefix expression that exposes its operand, which may be absent.
 */
package com.obriro.javascript.psi.js;

import org.jetbrains.annotations.Nullable;

public interface JsPrefixExpression extends JsExpression {

  @Nullable JsExpression getExpression();
}
