/*
 * Call element whose isNewCall reports whether this instance is a JsNewExpression.
 */
package com.obriro.javascript.psi.js;

public interface JsCallElement extends JsElement {
	default boolean isNewCall() {
		return this instanceof final JsNewExpression jsNewExpression;
	}
}
