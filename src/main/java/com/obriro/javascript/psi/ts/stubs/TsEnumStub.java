/*
 * Stub for a TypeScript enum, carrying its name through the named-stub contract.
 */
package com.obriro.javascript.psi.ts.stubs;

import com.obriro.javascript.psi.js.stubs.JsNamedStub;
import com.obriro.javascript.psi.ts.TsEnum;

public interface TsEnumStub extends JsNamedStub<TsEnum> {
}
