/*
 * Marker type for decorators; it adds nothing to JsPsiElement.
 */
package com.obriro.javascript.psi.js;

public interface JsDecorator extends JsPsiElement {
}
