/*
 * Named stub contract for imported-name PSI elements, adding no members.
 */
package com.obriro.javascript.psi.js.stubs;

import com.obriro.javascript.psi.js.JsImportedName;

public interface JsImportedNameStub extends JsNamedStub<JsImportedName> {
}
