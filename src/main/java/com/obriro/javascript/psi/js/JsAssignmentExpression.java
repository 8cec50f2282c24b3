/*
 * Binary expression that may also expose a definition expression, which can be null.
 */
package com.obriro.javascript.psi.js;

import org.jetbrains.annotations.Nullable;

public interface JsAssignmentExpression extends JsBinaryExpression {
	@Nullable
	JsDefinitionExpression getDefinitionExpression();
}
