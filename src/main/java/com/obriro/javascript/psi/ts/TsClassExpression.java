/*
 * Joins TsClass and JsClassExpression; adds no members of its own.
 */
package com.obriro.javascript.psi.ts;

import com.obriro.javascript.psi.js.JsClassExpression;

public interface TsClassExpression extends TsClass, JsClassExpression {
}
