/*
 * Stub for TypeScript fields, which re-declares isOptional as abstract for each implementation to
 * answer.
 */
package com.obriro.javascript.psi.ts.stubs;

import com.obriro.javascript.psi.ts.TsVariable;

public interface TsFieldStub extends TsVariableStub<TsVariable> {
	@Override
	boolean isOptional();
}
