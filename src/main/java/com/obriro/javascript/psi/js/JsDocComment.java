/*
 * Documentation comment that also serves as a language injection host and a PSI element. Its
 * access modifier may be null, while its binding must be non-null.
 */
package com.obriro.javascript.psi.js;

import com.intellij.psi.PsiDocCommentBase;
import com.intellij.psi.PsiLanguageInjectionHost;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface JsDocComment extends PsiDocCommentBase, PsiLanguageInjectionHost, JsPsiElement {
	@Override
	@Nullable JsAttributeList.AccessModifier getAccessModifier();

	@Override
	@NotNull JsElement.Binding getBinding();

	@Override
	boolean isExplicitNamedType();
}
