/*
 * Function stub contract for function expressions, adding one query, isArrowFunction.
 */
package com.obriro.javascript.psi.js.stubs;

import com.obriro.javascript.psi.js.JsFunctionExpression;

public interface JsFunctionExpressionStub<T extends JsFunctionExpression> extends JsFunctionStub<T> {
   boolean isArrowFunction();
}
