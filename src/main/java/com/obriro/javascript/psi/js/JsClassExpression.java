/*
 * Class that can also appear as an expression.
 */
package com.obriro.javascript.psi.js;

public interface JsClassExpression extends JsClass, JsExpression {
}
