/*
 * Template literal modelled as a call expression, with no members of its own.
 */
package com.obriro.javascript.psi.js;

public interface JsStringTemplateLiteralExpression extends JsCallExpression {
}
