/*
 * Marker type for array literal expressions; it adds nothing to JsExpression.
 */
package com.obriro.javascript.psi.js;

public interface JsArrayLiteralExpression extends JsExpression {
}
