/*
 * Computed property name with a nullable name, plus a static helper that returns null for a null
 * element instead of calling getNameImpl.
 */
package com.obriro.javascript.psi.js;

import com.obriro.javascript.util.JsUtil;

import org.jetbrains.annotations.Nullable;

public interface JsComputedPropertyName extends JsPsiElement {
	@Nullable String getNameImpl();

	static @Nullable String doGetNameImpl(@Nullable JsComputedPropertyName computedPropertyName) {
		return JsUtil.ifNonNullDoElseNull(computedPropertyName, JsComputedPropertyName::getNameImpl);
	}
}
