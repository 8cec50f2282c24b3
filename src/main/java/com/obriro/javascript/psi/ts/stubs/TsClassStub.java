/*
 * Stub contract for TypeScript classes, the JavaScript class stub narrowed to TsClass.
 */
package com.obriro.javascript.psi.ts.stubs;

import com.obriro.javascript.psi.js.stubs.JsClassStub;
import com.obriro.javascript.psi.ts.TsClass;

public interface TsClassStub extends JsClassStub<TsClass> {
}
