/*
 * Extends JsPsiElement directly; TsClassBaseImpl asks it to process declarations during resolve.
 */
package com.obriro.javascript.psi.ts;

import com.obriro.javascript.psi.js.JsPsiElement;

public interface TsTypeParameterList extends JsPsiElement {
}
