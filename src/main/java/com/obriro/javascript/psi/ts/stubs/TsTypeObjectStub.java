/*
 * Stub interface for type objects, with no members of its own.
 */
package com.obriro.javascript.psi.ts.stubs;

import com.obriro.javascript.psi.js.stubs.JsStubElement;
import com.obriro.javascript.psi.ts.TsTypeObject;

public interface TsTypeObjectStub extends JsStubElement<TsTypeObject> {
}
