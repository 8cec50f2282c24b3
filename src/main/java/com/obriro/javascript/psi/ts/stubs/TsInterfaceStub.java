/*
 * Stub for TypeScript interfaces, typed both as a plain stub element and as a class stub over
 * TsInterface, so code that works on class stubs also accepts interfaces.
 */
package com.obriro.javascript.psi.ts.stubs;

import com.obriro.javascript.psi.js.stubs.JsClassStub;
import com.obriro.javascript.psi.js.stubs.JsStubElement;
import com.obriro.javascript.psi.ts.TsInterface;

public interface TsInterfaceStub extends JsStubElement<TsInterface>, JsClassStub<TsInterface> {

}
