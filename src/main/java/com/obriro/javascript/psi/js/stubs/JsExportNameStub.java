/*
 * Stub for JsExportName elements, built on JsNamedStub.
 */
package com.obriro.javascript.psi.js.stubs;

import com.obriro.javascript.psi.js.JsExportName;

public interface JsExportNameStub extends JsNamedStub<JsExportName> {
}
