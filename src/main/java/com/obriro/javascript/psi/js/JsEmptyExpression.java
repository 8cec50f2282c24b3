/*
 * Marker type for empty expressions; it adds nothing to JsExpression.
 */
package com.obriro.javascript.psi.js;

public interface JsEmptyExpression extends JsExpression {
}
