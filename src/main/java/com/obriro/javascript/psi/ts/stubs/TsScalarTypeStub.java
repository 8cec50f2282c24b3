/*
 * Stub contract for TypeScript scalar types, adding nothing to the base stub.
 */
package com.obriro.javascript.psi.ts.stubs;

import com.obriro.javascript.psi.js.stubs.JsStubElement;
import com.obriro.javascript.psi.ts.TsScalarType;

public interface TsScalarTypeStub extends JsStubElement<TsScalarType> {

}
