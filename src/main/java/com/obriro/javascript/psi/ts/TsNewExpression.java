/*
 * A JsNewExpression that is also a TsPsiElement, adding no members.
 */
package com.obriro.javascript.psi.ts;

import com.obriro.javascript.psi.js.JsNewExpression;

public interface TsNewExpression extends JsNewExpression, TsPsiElement {
}
