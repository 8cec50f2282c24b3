/*
 * Type parameter stubs use the JsNamedStub contract and add no members of their own.
 */
package com.obriro.javascript.psi.ts.stubs;

import com.obriro.javascript.psi.js.stubs.JsNamedStub;
import com.obriro.javascript.psi.ts.TsTypeParameter;

public interface TsTypeParameterStub extends JsNamedStub<TsTypeParameter> {
}
