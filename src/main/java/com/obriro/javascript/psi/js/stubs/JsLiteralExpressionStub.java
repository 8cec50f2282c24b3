/*
 * Stub contract for literal expressions, also produced by the string template element type.
 */
package com.obriro.javascript.psi.js.stubs;

import com.obriro.javascript.psi.js.JsLiteralExpression;

public interface JsLiteralExpressionStub extends JsStubElement<JsLiteralExpression> {
}
