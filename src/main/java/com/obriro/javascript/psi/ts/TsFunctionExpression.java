/*
 * Joins JsFunctionExpression and TsFunction, so its return type is a TsType.
 */
package com.obriro.javascript.psi.ts;

import com.obriro.javascript.psi.js.JsFunctionExpression;

public interface TsFunctionExpression extends JsFunctionExpression, TsFunction {
}
