/*
 * Conditional expression, treated as a condition over expressions.
 */
package com.obriro.javascript.psi.js;

public interface JsConditionalExpression extends JsExpression, JsCondition<JsExpression> {
}
