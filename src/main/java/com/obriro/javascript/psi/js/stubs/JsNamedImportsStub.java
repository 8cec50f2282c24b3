/*
 * Stub contract for named-import groups, adding nothing to the base stub.
 */
package com.obriro.javascript.psi.js.stubs;

import com.obriro.javascript.psi.js.JsNamedImports;

public interface JsNamedImportsStub extends JsStubElement<JsNamedImports> {
}
