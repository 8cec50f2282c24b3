/*
 * TsType subtype with no members, relying on TsType's defaults.
 */
package com.obriro.javascript.psi.ts;

public interface TsTypeofType extends TsType {
}
