/*
 * Stub for a type parameter constraint; it adds nothing beyond the generic JsStubElement contract.
 */
package com.obriro.javascript.psi.ts.stubs;

import com.obriro.javascript.psi.js.stubs.JsStubElement;
import com.obriro.javascript.psi.ts.TsTypeParameterConstraint;

public interface TsTypeParameterConstraintStub extends JsStubElement<TsTypeParameterConstraint> {
}
