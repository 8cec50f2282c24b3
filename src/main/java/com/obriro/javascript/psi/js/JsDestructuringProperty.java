/*
 * Destructuring property with an optional nested pattern and a rest flag.
 */
package com.obriro.javascript.psi.js;

import org.jetbrains.annotations.Nullable;

public interface JsDestructuringProperty extends JsPsiElement {
	@Nullable JsPsiElement getDestructuringPsiElement();

	boolean isRest();
}
