/*
 * Joins JsFunctionProperty and TsFunction, so its return type is a TsType.
 */
package com.obriro.javascript.psi.ts;

import com.obriro.javascript.psi.js.JsFunctionProperty;

public interface TsFunctionProperty extends JsFunctionProperty, TsFunction {
}
