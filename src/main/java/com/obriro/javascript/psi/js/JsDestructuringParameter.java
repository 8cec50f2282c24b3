/*
 * Parameter written as a destructuring pattern; it redeclares isOptional as abstract, so
 * implementations must supply it.
 */
package com.obriro.javascript.psi.js;

public interface JsDestructuringParameter extends JsParameter, JsDestructuringPsiElement {
	@Override
	boolean isOptional();
}
