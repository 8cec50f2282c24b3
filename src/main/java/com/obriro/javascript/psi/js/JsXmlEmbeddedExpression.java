/*
 * Marker for an expression embedded in XML, adding nothing to JsPsiElement.
 */
package com.obriro.javascript.psi.js;

public interface JsXmlEmbeddedExpression extends JsPsiElement {
}
