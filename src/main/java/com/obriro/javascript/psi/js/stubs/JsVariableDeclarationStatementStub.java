/*
 * Stub for variable declaration statements, also used for field declaration statements.
 */
package com.obriro.javascript.psi.js.stubs;

import com.obriro.javascript.psi.js.JsVariableDeclarationStatement;

public interface JsVariableDeclarationStatementStub
        extends JsStubElement<JsVariableDeclarationStatement> {
}
