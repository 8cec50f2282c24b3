/*
 * Generic marker type parameterized by a PSI element type; it declares no members.
 */
package com.obriro.javascript.psi.js;

public interface JsCondition<T extends JsPsiElement> extends JsPsiElement {
}
