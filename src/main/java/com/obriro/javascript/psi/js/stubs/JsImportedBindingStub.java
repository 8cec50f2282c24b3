/*
 * Named stub contract for imported bindings, adding one flag, isImportNamespace.
 */
package com.obriro.javascript.psi.js.stubs;

import com.obriro.javascript.psi.js.JsImportedBinding;

public interface JsImportedBindingStub extends JsNamedStub<JsImportedBinding> {
   boolean isImportNamespace();
}
