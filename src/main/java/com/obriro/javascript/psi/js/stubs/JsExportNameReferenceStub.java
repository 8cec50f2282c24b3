/*
 * Stub for export name references, fixing the base's type to JsExportNameReferenceElement.
 */
package com.obriro.javascript.psi.js.stubs;

import com.obriro.javascript.psi.js.JsExportNameReferenceElement;

public interface JsExportNameReferenceStub extends JsExportNameReferenceStubBase<JsExportNameReferenceElement> {
}
