/*
 * Stub for JsExportNamespace elements, built on JsNamedStub.
 */
package com.obriro.javascript.psi.js.stubs;

import com.obriro.javascript.psi.js.JsExportNamespace;

public interface JsExportNamespaceStub extends JsNamedStub<JsExportNamespace> {
}
