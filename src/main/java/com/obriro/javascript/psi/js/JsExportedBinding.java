/*
 * Marker type for exported bindings; it adds nothing to JsPsiElement.
 */
package com.obriro.javascript.psi.js;

public interface JsExportedBinding extends JsPsiElement {
}
