/*
 * TsType subtype with no members; TsCompositeTypeImpl supplies its own findJsType.
 */
package com.obriro.javascript.psi.ts;

public interface TsCompositeType extends TsType {
}
