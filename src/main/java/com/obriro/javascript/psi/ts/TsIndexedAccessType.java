/*
 * TsType subtype with no members, keeping TsType's default findJsType.
 */
package com.obriro.javascript.psi.ts;

public interface TsIndexedAccessType extends TsType {
}
