/*
 * Stub interface for export-default statements, bound to JsExportDefaultStatement.
 */
package com.obriro.javascript.psi.js.stubs;

import com.obriro.javascript.psi.js.JsExportDefaultStatement;

public interface JsExportDefaultStatementStub extends JsStubElement<JsExportDefaultStatement> {
}
