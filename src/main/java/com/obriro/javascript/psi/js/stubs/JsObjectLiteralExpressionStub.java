/*
 * Stub contract for object literal expressions, with no added members.
 */
package com.obriro.javascript.psi.js.stubs;

import com.obriro.javascript.psi.js.JsObjectLiteralExpression;

public interface JsObjectLiteralExpressionStub extends JsStubElement<JsObjectLiteralExpression> {
}
