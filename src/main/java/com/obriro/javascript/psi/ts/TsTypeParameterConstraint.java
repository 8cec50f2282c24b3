/*
 * TsPsiElement subtype with no members of its own.
 */
package com.obriro.javascript.psi.ts;

public interface TsTypeParameterConstraint extends TsPsiElement {
}
