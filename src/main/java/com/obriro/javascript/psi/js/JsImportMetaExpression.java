/*
 * An expression type that holds the property name meta as the constant META.
 */
package com.obriro.javascript.psi.js;

public interface JsImportMetaExpression extends JsExpression {
    String META = "meta";
}
