/*
 * Stub contract for new expressions, generic so subtypes of JsNewExpression can share it.
 */
package com.obriro.javascript.psi.js.stubs;

import com.obriro.javascript.psi.js.JsNewExpression;

public interface JsNewExpressionStub<T extends JsNewExpression> extends JsStubElement<T> {
}
