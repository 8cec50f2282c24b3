/*
 * Stub interface for typeof types, with no members of its own.
 */
package com.obriro.javascript.psi.ts.stubs;

import com.obriro.javascript.psi.js.stubs.JsStubElement;
import com.obriro.javascript.psi.ts.TsTypeofType;

public interface TsTypeofTypeStub extends JsStubElement<TsTypeofType> {

}
