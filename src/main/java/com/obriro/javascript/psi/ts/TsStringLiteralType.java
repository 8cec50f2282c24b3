/*
 * Literal type bound to String, adding no members of its own.
 */
package com.obriro.javascript.psi.ts;

public interface TsStringLiteralType extends TsLiteralType<String> {
}
