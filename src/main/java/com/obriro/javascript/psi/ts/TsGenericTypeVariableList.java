/*
 * Extends JsPsiElement directly rather than TsPsiElement; declares no members.
 */
package com.obriro.javascript.psi.ts;

import com.obriro.javascript.psi.js.JsPsiElement;

public interface TsGenericTypeVariableList extends JsPsiElement {
}
