/*
 * TsType subtype with no members, using TsType's default findJsType.
 */
package com.obriro.javascript.psi.ts;

public interface TsTypeObject extends TsType {
}
