/*
 * Extends JsParameter only; adds neither members nor the TsPsiElement tag.
 */
package com.obriro.javascript.psi.ts;

import com.obriro.javascript.psi.js.JsParameter;

public interface TsParameter extends JsParameter {
}
