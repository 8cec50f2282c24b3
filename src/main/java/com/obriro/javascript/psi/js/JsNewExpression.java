/*
 * Marks constructor calls as a specialised JsCallExpression.
 */
package com.obriro.javascript.psi.js;

public interface JsNewExpression extends JsCallExpression {
}
