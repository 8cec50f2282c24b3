/*
 * Is both a TsFunction and a TsType, adding no members.
 */
package com.obriro.javascript.psi.ts;

public interface TsFunctionType extends TsFunction, TsType {
}
