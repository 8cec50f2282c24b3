/*
 * Extends JsPsiElement directly, so it is neither a TsType nor a TsPsiElement.
 */
package com.obriro.javascript.psi.ts;

import com.obriro.javascript.psi.js.JsPsiElement;

public interface TsTupleTypeElement extends JsPsiElement {
}
