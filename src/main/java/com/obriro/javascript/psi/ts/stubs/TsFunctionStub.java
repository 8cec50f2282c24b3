/*
 * Stub contract for functions of any TsFunction subtype; each implementation must report whether
 * the function is optional.
 */
package com.obriro.javascript.psi.ts.stubs;

import com.obriro.javascript.psi.js.stubs.JsFunctionStub;
import com.obriro.javascript.psi.ts.TsFunction;

public interface TsFunctionStub<T extends TsFunction> extends JsFunctionStub<T> {
	@Override
	boolean isOptional();
}
