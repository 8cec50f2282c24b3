/*
 * Base contract for the language's elements, with defaults so that implementers override only what
 * applies. Most queries return null, false, PACKAGE or DEFAULT. getName, isOptional and
 * getClassKind throw unless overridden.
 */
package com.obriro.javascript.psi.js;

import com.obriro.javascript.psi.js.types.JsNamedType;
import com.obriro.javascript.psi.js.types.JsType;
import com.obriro.javascript.psi.js.util.JsFullyQualifiedName;
import com.obriro.javascript.util.JsUtil;
import com.intellij.openapi.util.NlsSafe;
import com.intellij.psi.PsiElement;

import java.util.Objects;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface JsElement {
	enum Binding {
		INSTANCE,
		STATIC,
		DEFAULT
	}

	enum ClassKind {
		CLASS,
		INTERFACE,
		UNKNOWN
	}

	default @NlsSafe @Nullable String getName() {
		// Every caller fails here, isMyName included, unless the element overrides getName.
		throw JsUtil.unsupportedOperationException();
	}

	default @NlsSafe @Nullable String getFullyQualifiedName() {
		return null;
	}

	default @NotNull Binding getBinding() {
		return Binding.DEFAULT;
	}

	default @NotNull JsAttributeList.AccessModifier getAccessModifier() {
		return JsAttributeList.AccessModifier.PACKAGE;
	}

	default @Nullable JsFullyQualifiedName getFullyQualifiedNameImpl() {
		return null;
	}

	default @Nullable JsNamedType getJsNamedType() {
		return null;
	}

	default boolean isExplicitNamedType() {
		return false;
	}

	default @Nullable Object getStub() {
		return null;
	}

	default @Nullable JsType getJsType() {
		return null;
	}

	default boolean isOptional() {
		// JsDestructuringParameter redeclares this as abstract, so its implementations must
		// provide it.
		throw JsUtil.unsupportedOperationException();
	}

	default boolean isExport() {
		return false;
	}

	default boolean isExportDefault() {
		return false;
	}

	default boolean isDeprecated() {
		return false;
	}

	default @Nullable JsAttributeList getAttributeList() {
		return null;
	}

	static boolean isMyName(@NotNull final PsiElement psiElement, @NotNull final String name) {
		// False for PSI that is not a JsElement; Objects.equals makes a null name unequal to the
		// non-null argument.
		return psiElement instanceof final JsElement jsElement && Objects.equals(jsElement.getName(), name);
	}

	default @NotNull JsElement.ClassKind getClassKind() {
		throw JsUtil.unsupportedOperationException();
	}
}
