/*
 * Marker type for catch sections; it adds nothing to JsPsiElement.
 */
package com.obriro.javascript.psi.js;

public interface JsCatchSection extends JsPsiElement{
}
