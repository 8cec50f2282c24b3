/*
 * Marker type for attributes; it adds no members to JsPsiElement.
 */
package com.obriro.javascript.psi.js;

public interface JsAttribute extends JsPsiElement{
}
