/*
 * Destructuring property written in shorthand form.
 */
package com.obriro.javascript.psi.js;

public interface JsDestructuringShorthandProperty extends JsDestructuringProperty {
}
