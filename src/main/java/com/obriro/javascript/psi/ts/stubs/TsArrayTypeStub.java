/*
 * Stub contract for TypeScript array types, adding nothing to the base stub.
 */
package com.obriro.javascript.psi.ts.stubs;

import com.obriro.javascript.psi.js.stubs.JsStubElement;
import com.obriro.javascript.psi.ts.TsArrayType;

public interface TsArrayTypeStub extends JsStubElement<TsArrayType> {

}
