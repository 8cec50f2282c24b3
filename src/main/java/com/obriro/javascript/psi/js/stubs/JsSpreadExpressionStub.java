package com.obriro.javascript.psi.js.stubs;

import com.obriro.javascript.psi.js.JsSpreadExpression;

/**
 * Stub for spread expressions.
 */
public interface JsSpreadExpressionStub extends JsStubElement<JsSpreadExpression> {
}
