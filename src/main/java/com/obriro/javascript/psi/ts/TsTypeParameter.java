/*
 * TsPsiElement subtype for a type parameter; declares no members.
 */
package com.obriro.javascript.psi.ts;

public interface TsTypeParameter extends TsPsiElement {
}
