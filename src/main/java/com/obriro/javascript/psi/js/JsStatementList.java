/*
 * Marker for a list of statements, adding nothing to JsPsiElement.
 */
package com.obriro.javascript.psi.js;

public interface JsStatementList extends JsPsiElement {
}
