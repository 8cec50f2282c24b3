/*
 * A JsExpression that is also a TsPsiElement; declares no members.
 */
package com.obriro.javascript.psi.ts;

import com.obriro.javascript.psi.js.JsExpression;

public interface TsGenericExpression extends JsExpression, TsPsiElement {
}
