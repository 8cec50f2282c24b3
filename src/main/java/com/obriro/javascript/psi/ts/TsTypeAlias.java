/*
 * Alias element modelled as a JsClass that is also a TsPsiElement.
 */
package com.obriro.javascript.psi.ts;

import com.obriro.javascript.psi.js.JsClass;

public interface TsTypeAlias extends JsClass, TsPsiElement {
}
