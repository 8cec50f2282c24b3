/*
 * Stub contract for TypeScript function types, reusing the JavaScript function stub.
 */
package com.obriro.javascript.psi.ts.stubs;

import com.obriro.javascript.psi.js.stubs.JsFunctionStub;
import com.obriro.javascript.psi.ts.TsFunctionType;

public interface TsFunctionTypeStub extends JsFunctionStub<TsFunctionType> {

}
