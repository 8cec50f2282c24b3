/*
 * Merges JsClass with TsPsiElement into one type and adds no members.
 */
package com.obriro.javascript.psi.ts;

import com.obriro.javascript.psi.js.JsClass;

public interface TsClass extends JsClass, TsPsiElement {
}
