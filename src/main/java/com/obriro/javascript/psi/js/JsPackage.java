/*
 * Marker interface for package elements in the JS PSI hierarchy.
 */
package com.obriro.javascript.psi.js;

public interface JsPackage extends JsPsiElement {
}
