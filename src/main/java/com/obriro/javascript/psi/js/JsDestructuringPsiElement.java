/*
 * Destructuring pattern that exposes a nested Element, which may be null.
 */
package com.obriro.javascript.psi.js;

import org.jetbrains.annotations.Nullable;

public interface JsDestructuringPsiElement extends JsPsiElement {
	@Nullable Element getElement();

	interface Element extends JsPsiElement {
	}
}
