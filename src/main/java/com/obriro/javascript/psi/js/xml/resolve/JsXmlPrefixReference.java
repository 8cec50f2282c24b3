/*
 * Soft poly-variant reference for the prefix part of a qualified XML tag, covering the given text
 * range of its element. Resolution looks up the stored text as an unqualified name from the
 * element through JsResolveUtil, and resolve picks one target from those results. Renaming,
 * rebinding and reading the canonical text throw, and isReferenceTo always answers false.
 */
package com.obriro.javascript.psi.js.xml.resolve;

import com.obriro.javascript.psi.js.impl.resolve.JsResolveUtil;
import com.obriro.javascript.util.JsUtil;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiPolyVariantReference;
import com.intellij.psi.ResolveResult;
import com.intellij.util.IncorrectOperationException;
import com.intellij.util.containers.ContainerUtil;

import java.util.Arrays;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class JsXmlPrefixReference implements PsiPolyVariantReference {
@NotNull
private final PsiElement psiElement;
@NotNull
private final TextRange  textRange;
@NotNull
private final String     canonicalText;

/**
 * canonicalText is the name that multiResolve looks up, and textRange is the part of psiElement
 * this reference covers.
 */
public JsXmlPrefixReference(@NotNull PsiElement psiElement, @NotNull TextRange textRange, @NotNull String canonicalText) {
	this.psiElement = psiElement;
	this.textRange = textRange;
	this.canonicalText = canonicalText;
}

@NotNull
@Override
public PsiElement getElement() {
	return this.psiElement;
}

@NotNull
@Override
public TextRange getRangeInElement() {
	return this.textRange;
}

@Nullable
@Override
public PsiElement resolve() {
	// No results give null, one result gives its element, and several give the element of the last
	// result; for example three results yield the third one's element, which may itself be null.
	ResolveResult[] resolveResults = this.multiResolve(false);
	if (resolveResults.length == 0) {
		return null;
	}
	if (resolveResults.length == 1) {
		return resolveResults[0].getElement();
	}
	return JsUtil.ifNonNullDoElseNull(ContainerUtil.getLastItem(Arrays.asList(resolveResults)), ResolveResult::getElement);
}

@NotNull
@Override
public ResolveResult[] multiResolve(boolean incompleteCode) {
	PsiFile containingFile = this.psiElement.getContainingFile();
	// An element that belongs to no file cannot be resolved, so this throws instead of returning
	// an empty array.
	if (containingFile == null) {
		throw JsUtil.unsupportedOperationException();
	}
	return JsResolveUtil.resolveUnqualifiedName(this.canonicalText, this.getElement());
}

@Override
public boolean isReferenceTo(@NotNull PsiElement element) {
	return false;
}

@NotNull
@Override
public String getCanonicalText() {
	throw JsUtil.unsupportedOperationException();
}

@Override
public PsiElement bindToElement(@NotNull PsiElement element) throws IncorrectOperationException {
	throw JsUtil.unsupportedOperationException();
}

@Override
public PsiElement handleElementRename(@NotNull String newElementName) throws IncorrectOperationException {
	throw JsUtil.unsupportedOperationException();
}

@Override
public boolean isSoft() {
	// Being soft, an unresolved prefix is not flagged as an error by the platform.
	return true;
}
}
