/*
 * Describes an element's attribute list: its access modifier, its other modifiers and its named
 * attributes. The static getAccessModifier works out an element's access level by preferring the
 * list's explicit modifier, then the list's computed modifier, and PACKAGE when there is no list.
 */
package com.obriro.javascript.psi.js;

import com.obriro.javascript.util.JsUtil;

import java.util.Arrays;
import java.util.Objects;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface JsAttributeList extends JsPsiElement {

	enum AccessModifier {
		PUBLIC,
		PACKAGE,
		PROTECTED,
		PRIVATE;

		public boolean isPrivate() {
			return this == PRIVATE;
		}
	}

	enum Modifier {
		ABSTRACT,
		ACCESSOR,
		ASYNC,
		CONST,
		DECLARE,
		DYNAMIC,
		EXPORT,
		FINAL,
		GENERATOR,
		GET,
		IN,
		NATIVE,
		OUT,
		OVERRIDE,
		PROTO,
		READONLY,
		SET,
		STATIC,
		VIRTUAL
	}

	/**
	 * Implementations must return a non-null value; the static helper falls back to this when no
	 * explicit modifier is present.
	 */
	@Override
	@NotNull
	AccessModifier getAccessModifier();

	/**
	 * Throws for private elements; otherwise the more specific getExplicitAccessModifier wins, then
	 * getAccessModifier, and with no attribute list the result is PACKAGE.
	 */
	static @NotNull AccessModifier getAccessModifier(final JsPsiElement jsPsiElement) {
		// Private elements are rejected with an exception before the attribute list is read.
		if (jsPsiElement.isPrivate()) {
			throw JsUtil.unsupportedOperationException();
		}
		// Example: an explicit PROTECTED gives PROTECTED; with no explicit modifier the list's
		// getAccessModifier result is used; a null attribute list gives PACKAGE.
		return JsUtil.ifNonNullDoElse(jsPsiElement.getAttributeList(),
			jsAttributeList -> Objects.requireNonNullElseGet(jsAttributeList.getExplicitAccessModifier(), jsAttributeList::getAccessModifier),
			AccessModifier.PACKAGE);
	}

	/**
	 * Null when no modifier is written explicitly, which makes the static helper fall back to
	 * getAccessModifier.
	 */
	@Nullable AccessModifier getExplicitAccessModifier();

	boolean hasSharp();

	boolean hasModifier(@NotNull Modifier modifier);

	/**
	 * True if at least one given modifier is present; an empty argument array gives false.
	 */
	default boolean hasAnyModifier(@NotNull Modifier... modifiers) {
		return Arrays.stream(modifiers).anyMatch(this::hasModifier);
	}

	boolean hasModifierInTree(@NotNull Modifier modifier);

	@Nullable JsAttribute findAttribute(@NotNull final String name);
}
