/*
 * Element type bound to JsLanguage.INSTANCE, so every type created through it carries that
 * language.
 */
package com.obriro.javascript.psi.js;

import com.obriro.javascript.JsLanguage;
import com.intellij.psi.tree.IElementType;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;

public class JsElementType extends IElementType {

	public JsElementType(@NonNls @NotNull String debugName) {
		super(debugName, JsLanguage.INSTANCE);
	}
}
