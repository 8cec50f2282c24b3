/*
 * Stub interface for a tuple type, adding nothing to JsStubElement.
 */
package com.obriro.javascript.psi.ts.stubs;

import com.obriro.javascript.psi.js.stubs.JsStubElement;
import com.obriro.javascript.psi.ts.TsTupleType;

public interface TsTupleTypeStub extends JsStubElement<TsTupleType> {
}
