/*
 * Stub contract for TypeScript indexed access types, adding nothing to the base stub.
 */
package com.obriro.javascript.psi.ts.stubs;

import com.obriro.javascript.psi.js.stubs.JsStubElement;
import com.obriro.javascript.psi.ts.TsIndexedAccessType;

public interface TsIndexedAccessTypeStub extends JsStubElement<TsIndexedAccessType> {

}
