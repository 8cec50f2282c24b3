/*
 * Object destructuring pattern that serves as a destructuring element.
 */
package com.obriro.javascript.psi.js;

public interface JsDestructuringObject extends JsDestructuringPsiElement.Element {
}
