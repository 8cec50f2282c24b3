/*
 * Import-name reference stub built on the shared export-name reference stub base, with no extra
 * members.
 */
package com.obriro.javascript.psi.js.stubs;

import com.obriro.javascript.psi.js.JsImportName;

public interface JsImportNameReferenceStub extends JsExportNameReferenceStubBase<JsImportName> {
}
