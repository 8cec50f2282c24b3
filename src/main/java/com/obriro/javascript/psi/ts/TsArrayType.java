/*
 * Declares no members; joins TsType, so it inherits TsType's default type lookup.
 */
package com.obriro.javascript.psi.ts;

public interface TsArrayType extends TsType {
}
