/*
 * Stub contract for TypeScript composite types, adding nothing to the base stub.
 */
package com.obriro.javascript.psi.ts.stubs;

import com.obriro.javascript.psi.js.stubs.JsStubElement;
import com.obriro.javascript.psi.ts.TsCompositeType;

public interface TsCompositeTypeStub extends JsStubElement<TsCompositeType> {

}
