/*
 * Marker over JsPsiElement that the type, function and class interfaces here extend.
 */
package com.obriro.javascript.psi.ts;

import com.obriro.javascript.psi.js.JsPsiElement;

public interface TsPsiElement extends JsPsiElement {
}
