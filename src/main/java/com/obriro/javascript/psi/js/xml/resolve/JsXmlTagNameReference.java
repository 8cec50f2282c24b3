/*
 * Tag-name reference for JS XML literals whose results are computed by
 * JsXmlTagNameReferenceResolver through the project's ResolveCache. Only tags that are
 * JsXmlLiteralExpressionImpl nodes resolve; any other tag yields no results, and resolve takes the
 * first result. Dots instead of colons mark the namespace prefix, and prepending a prefix on
 * rename throws.
 */
package com.obriro.javascript.psi.js.xml.resolve;

import com.obriro.javascript.psi.js.impl.JsXmlLiteralExpressionImpl;
import com.obriro.javascript.util.JsUtil;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiPolyVariantReference;
import com.intellij.psi.ResolveResult;
import com.intellij.psi.impl.source.resolve.ResolveCache;
import com.intellij.psi.impl.source.xml.TagNameReference;
import com.intellij.psi.xml.XmlTag;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class JsXmlTagNameReference extends TagNameReference implements PsiPolyVariantReference {
/**
 * Shared by all instances; the resolver holds no state, so one instance suffices.
 */
private static final ResolveCache.AbstractResolver<JsXmlTagNameReference, ResolveResult[]> XML_TAG_NAME_REFERENCE_RESOLVER = new JsXmlTagNameReferenceResolver();

public JsXmlTagNameReference(ASTNode nameElement, boolean startTagFlag) {
	super(nameElement, startTagFlag);
}

@Override
protected String prependNamespacePrefix(String newElementName, String namespacePrefix) {
	throw JsUtil.unsupportedOperationException();
}

// The namespace prefix is everything before the last dot
@Override
protected int getPrefixIndex(@NotNull String name) {
	// For example "a.b.C" gives 3, so the prefix is "a.b", and a name without a dot gives -1.
	return name.lastIndexOf(".");
}

@Nullable
@Override
public PsiElement resolve() {
	ResolveResult[] resolveResults = this.multiResolve(false);
	if (resolveResults.length == 0) {
		return null;
	}
	return resolveResults[0].getElement();
}

@NotNull
@Override
public ResolveResult[] multiResolve(boolean incompleteCode) {
	XmlTag tag = this.getTagElement();
	if (tag instanceof JsXmlLiteralExpressionImpl) {
		// A null or empty cached result falls through to the empty array below.
		ResolveResult[] resolveResults = ResolveCache.getInstance(tag.getProject()).resolveWithCaching(this, XML_TAG_NAME_REFERENCE_RESOLVER, false, false);
		if (resolveResults != null && resolveResults.length != 0) {
			return resolveResults;
		}
	}
	return ResolveResult.EMPTY_ARRAY;
}

@Nullable
@Override
public XmlTag getTagElement() {
	return super.getTagElement();
}
}
