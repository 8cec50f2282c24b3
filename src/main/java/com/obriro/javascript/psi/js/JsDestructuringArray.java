/*
 * Array destructuring pattern; it adds nothing to JsDestructuringPsiElement.
 */
package com.obriro.javascript.psi.js;

public interface JsDestructuringArray extends JsDestructuringPsiElement {
}
