/*
 * XML literal that is both a JS literal expression and an HTML tag.
 */
package com.obriro.javascript.psi.js;

import com.intellij.psi.html.HtmlTag;

public interface JsXmlLiteralExpression extends JsLiteralExpression, HtmlTag {
}
