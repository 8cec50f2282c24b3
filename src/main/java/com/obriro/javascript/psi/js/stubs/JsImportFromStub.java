/*
 * Stub contract for JsImportFrom elements; adds nothing to the base stub contract.
 */
package com.obriro.javascript.psi.js.stubs;

import com.obriro.javascript.psi.js.JsImportFrom;

public interface JsImportFromStub extends JsStubElement<JsImportFrom> {
}
