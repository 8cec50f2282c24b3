/*
 * Marker interface for expressions with an operator after the operand.
 */
package com.obriro.javascript.psi.js;

public interface JsPostfixExpression extends JsExpression {
}
