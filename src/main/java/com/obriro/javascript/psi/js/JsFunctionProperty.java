/*
 * A property that is also a function, merging both contracts.
 */
package com.obriro.javascript.psi.js;

public interface JsFunctionProperty extends JsProperty, JsFunction {
}
