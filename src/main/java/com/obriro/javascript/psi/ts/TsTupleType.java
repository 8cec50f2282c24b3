/*
 * TsType subtype with no members, inheriting TsType's defaults.
 */
package com.obriro.javascript.psi.ts;

public interface TsTupleType extends TsType {
}
