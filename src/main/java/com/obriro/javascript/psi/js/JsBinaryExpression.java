/*
 * Binary expression that exposes its left and right operands, either of which may be null.
 */
package com.obriro.javascript.psi.js;

import org.jetbrains.annotations.Nullable;

public interface JsBinaryExpression extends JsExpression {
	@Nullable
	JsExpression getLExpression();

	@Nullable
	JsExpression getRExpression();
}
