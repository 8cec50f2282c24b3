/*
 * Computes the targets of a JS XML tag name, branching on whether the tag is qualified. An
 * unqualified name is looked up as a plain name from the tag. A qualified one goes through the
 * tag's last reference, which must be a JsXmlPrefixReference; its targets are turned into
 * container scopes where the local name is sought among non-export declarations. Both paths end by
 * dropping results without an element.
 */
package com.obriro.javascript.psi.js.xml.resolve;

import com.obriro.javascript.psi.js.impl.resolve.JsResolveResult;
import com.obriro.javascript.psi.js.impl.resolve.JsResolveUtil;
import com.obriro.javascript.psi.js.xml.JsXmlCustomElementDescriptor;
import com.obriro.javascript.util.JsUtil;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiReference;
import com.intellij.psi.ResolveResult;
import com.intellij.psi.impl.source.resolve.ResolveCache;
import com.intellij.psi.xml.XmlTag;
import com.intellij.util.ObjectUtils;
import com.intellij.util.containers.ContainerUtil;

import java.util.Arrays;
import java.util.Collection;
import java.util.Objects;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class JsXmlTagNameReferenceResolver implements ResolveCache.AbstractResolver<JsXmlTagNameReference, ResolveResult[]> {
@Override
public ResolveResult[] resolve(@NotNull JsXmlTagNameReference xmlTagNameReference, boolean incompleteCode) {
	XmlTag tag = xmlTagNameReference.getTagElement();
	// requireNonNull makes a reference without a tag fail here with a NullPointerException.
	return isQualifiedXmlTag(Objects.requireNonNull(tag)) ? resolveQualifiedXmlTag(tag) : resolveUnqualifiedXmlTag(tag);
}

public static boolean isQualifiedXmlTag(@NotNull XmlTag tag) {
	// A tag counts as qualified whenever its local name differs from its full name, such as a tag
	// carrying a prefix; equal names mean unqualified.
	return !tag.getLocalName().equals(tag.getName());
}

@NotNull
public static ResolveResult[] resolveUnqualifiedXmlTag(@NotNull XmlTag tag) {
	String tagName = tag.getName();
	// Names rejected by isValidTagName throw instead of giving an empty result, so callers must
	// pass only tags with valid names.
	if (JsXmlCustomElementDescriptor.isValidTagName(tagName)) {
		ResolveResult[] resolveResults = JsResolveUtil.resolveUnqualifiedName(tagName, tag);
		return resolveUnqualifiedXmlTag(tag, resolveResults);
	}
	throw JsUtil.unsupportedOperationException();
}

@NotNull
public static ResolveResult[] resolveUnqualifiedXmlTag(@NotNull XmlTag tag, @NotNull ResolveResult[] resolveResults) {
	// An empty input returns an empty array. Otherwise results with no element are dropped.
	if (resolveResults.length == 0) {
		return ResolveResult.EMPTY_ARRAY;
	}
	else {
		// Drop unresolved results
		return Arrays.stream(resolveResults).map(resolveResult -> {
			PsiElement element = resolveResult.getElement();
			return element == null ? null : resolveResult;
		}).filter(Objects::nonNull).toArray(ResolveResult[]::new);
	}
}

@NotNull
public static ResolveResult[] resolveQualifiedXmlTag(@NotNull XmlTag tag) {
	JsXmlPrefixReference xmlPrefixReference = getXmlPrefixReference(tag);
	if (xmlPrefixReference == null) {
		return ResolveResult.EMPTY_ARRAY;
	}
	else {
		Collection<PsiElement> psiElements = JsResolveResult.multiResolve(xmlPrefixReference);
		if (psiElements.isEmpty()) {
			return ResolveResult.EMPTY_ARRAY;
		}
		else {
			// The prefix targets are mapped to scopes by resolveContainerNameRecursively, and the
			// local name is looked up only within those scopes.
			Collection<PsiElement> scopes = JsResolveUtil.resolveContainerNameRecursively(psiElements);
			ResolveResult[] resolveResults = JsResolveUtil.resolveNotExportDeclarationsInScopes(tag.getLocalName(), scopes);
			return resolveUnqualifiedXmlTag(tag, resolveResults);
		}
	}
}

@Nullable
public static JsXmlPrefixReference getXmlPrefixReference(@NotNull XmlTag tag) {
	PsiReference[] references = tag.getReferences();
	if (references.length == 0) {
		return null;
	}
	else {
		// Only the last reference is examined; if it is of another type, tryCast yields null and
		// the qualified tag resolves to nothing.
		return ObjectUtils.tryCast(ContainerUtil.getLastItem(Arrays.asList(references)), JsXmlPrefixReference.class);
	}
}
}
