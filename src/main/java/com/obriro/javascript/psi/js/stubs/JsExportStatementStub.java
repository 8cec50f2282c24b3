/*
 * Stub for export statements, bound to the JsExportPsiElement type.
 */
package com.obriro.javascript.psi.js.stubs;

import com.obriro.javascript.psi.js.JsExportPsiElement;

public interface JsExportStatementStub extends JsStubElement<JsExportPsiElement> {
}
