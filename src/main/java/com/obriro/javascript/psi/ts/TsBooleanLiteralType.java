/*
 * Literal type bound to Boolean; declares nothing beyond TsLiteralType's getLiteral.
 */
package com.obriro.javascript.psi.ts;

public interface TsBooleanLiteralType extends TsLiteralType<Boolean> {
}
