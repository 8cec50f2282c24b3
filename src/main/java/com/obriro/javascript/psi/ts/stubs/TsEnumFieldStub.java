/*
 * Stub for a TypeScript enum member, a field stub with nothing added.
 */
package com.obriro.javascript.psi.ts.stubs;

public interface TsEnumFieldStub extends TsFieldStub {
}
