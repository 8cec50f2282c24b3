/*
 * Literal type for boolean values, built over a type PSI element in the INSTANCE context.
 */
package com.obriro.javascript.psi.js;

import com.obriro.javascript.psi.js.types.JsLiteralType;
import com.obriro.javascript.psi.js.types.JsType;

import org.jetbrains.annotations.NotNull;

@SuppressWarnings("unused")
public final class JsBooleanLiteralType
	extends JsNamedTypeBaseImpl
	implements JsLiteralType<Boolean> {

	public JsBooleanLiteralType(@NotNull JsType.JsTypePsiElement jsTypePsiElement) {
		super(jsTypePsiElement, JsType.Context.INSTANCE);
	}

	@Override
	public @NotNull String getTypeString() {
		// The same string is returned whatever the literal's value is.
		return "boolean";
	}
}
