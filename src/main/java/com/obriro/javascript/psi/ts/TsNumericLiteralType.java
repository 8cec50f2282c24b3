/*
 * Literal type bound to Double; getLiteral still returns nullable text.
 */
package com.obriro.javascript.psi.ts;

public interface TsNumericLiteralType extends TsLiteralType<Double> {
}
