/*
 * Stub for exported bindings, built on JsNamedStub with JsExportedBinding.
 */
package com.obriro.javascript.psi.js.stubs;

import com.obriro.javascript.psi.js.JsExportedBinding;

public interface JsExportedBindingStub extends JsNamedStub<JsExportedBinding> {
}
