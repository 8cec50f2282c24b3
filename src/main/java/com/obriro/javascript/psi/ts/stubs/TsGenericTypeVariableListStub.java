/*
 * Stub contract for TypeScript generic type parameter lists, adding nothing to the base stub.
 */
package com.obriro.javascript.psi.ts.stubs;

import com.obriro.javascript.psi.js.stubs.JsStubElement;
import com.obriro.javascript.psi.ts.TsGenericTypeVariableList;

public interface TsGenericTypeVariableListStub extends JsStubElement<TsGenericTypeVariableList> {

}
