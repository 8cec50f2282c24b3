/*
 * Extends JsClass alone, unlike TsClass, which also adds TsPsiElement.
 */
package com.obriro.javascript.psi.ts;

import com.obriro.javascript.psi.js.JsClass;

public interface TsEnum extends JsClass {
}
