package com.obriro.javascript.psi.js.stubs;

import com.obriro.javascript.psi.js.JsReturnStatement;

/**
 * Stub for return statements.
 */
public interface JsReturnStatementStub extends JsStubElement<JsReturnStatement> {
}
