/*
 * Marker for a spread expression that also carries a JS type.
 */
package com.obriro.javascript.psi.js;

public interface JsSpreadExpression extends JsExpression, JsTypedPsiElement {
}
