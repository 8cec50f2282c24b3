/*
 * Binary expression for the comma operator, with no extra members.
 */
package com.obriro.javascript.psi.js;

public interface JsCommaExpression extends JsBinaryExpression {
}
