/*
 * Marker for the super expression, adding nothing to JsExpression.
 */
package com.obriro.javascript.psi.js;

public interface JsSuperExpression extends JsExpression {
}
