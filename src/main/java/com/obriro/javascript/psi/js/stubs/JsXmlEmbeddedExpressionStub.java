/*
 * Stub for XML embedded expressions; adds nothing to the base stub interface.
 */
package com.obriro.javascript.psi.js.stubs;

import com.obriro.javascript.psi.js.JsXmlEmbeddedExpression;

public interface JsXmlEmbeddedExpressionStub
        extends JsStubElement<JsXmlEmbeddedExpression> {
}
