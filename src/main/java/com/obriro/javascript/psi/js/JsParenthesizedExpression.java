/*
 * Marker interface for expressions wrapped in parentheses.
 */
package com.obriro.javascript.psi.js;

public interface JsParenthesizedExpression extends JsExpression {
}
