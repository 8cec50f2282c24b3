/*
 * Stub interface for a type parameter list, adding no members.
 */
package com.obriro.javascript.psi.ts.stubs;

import com.obriro.javascript.psi.js.stubs.JsStubElement;
import com.obriro.javascript.psi.ts.TsTypeParameterList;

public interface TsTypeParameterListStub extends JsStubElement<TsTypeParameterList> {
}
