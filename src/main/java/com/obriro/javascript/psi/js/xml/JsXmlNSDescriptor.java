/*
 * Acts as the namespace descriptor for these XML literals. Every tag gets a
 * JsXmlCustomElementDescriptor, while root elements come from the project's default HTML namespace
 * descriptor unless the literal is TypeScript or qualified. The descriptor file is the HTML5
 * schema found relative to the element's file. Declaration and names are null and init does
 * nothing, so all state is fixed at construction.
 */
package com.obriro.javascript.psi.js.xml;

import com.obriro.javascript.util.JsUtil;
import com.intellij.javaee.ExternalResourceManagerEx;
import com.intellij.psi.PsiElement;
import com.intellij.psi.impl.source.xml.XmlDocumentImpl;
import com.intellij.psi.xml.XmlDocument;
import com.intellij.psi.xml.XmlFile;
import com.intellij.psi.xml.XmlTag;
import com.intellij.util.AstLoadingFilter;
import com.intellij.xml.Html5SchemaProvider;
import com.intellij.xml.XmlElementDescriptor;
import com.intellij.xml.XmlNSDescriptor;
import com.intellij.xml.util.XmlUtil;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class JsXmlNSDescriptor implements XmlNSDescriptor {
@NotNull
private final PsiElement psiElement;
private final boolean   isQualified;
private final boolean   isTs;

public JsXmlNSDescriptor(@NotNull PsiElement psiElement, boolean isQualified, boolean isTs) {
	this.psiElement = psiElement;
	this.isQualified = isQualified;
	this.isTs = isTs;
}

@Nullable
@Override
public XmlElementDescriptor getElementDescriptor(@NotNull XmlTag tag) {
	return new JsXmlCustomElementDescriptor(tag.getName(), tag, isTs);
}

@Override
@NotNull
public XmlElementDescriptor[] getRootElementsDescriptors(@Nullable XmlDocument doc) {
	// TypeScript or qualified contexts offer no root elements; only the plain case borrows the
	// HTML root elements.
	if (isTs || isQualified)
		return new XmlElementDescriptor[0];
	XmlNSDescriptor cachedHtmlNsDescriptor = getCachedHtmlNsDescriptor(psiElement);

	// When no HTML descriptor is found, for example because the schema file is missing, an empty
	// array is returned rather than null.
	if (cachedHtmlNsDescriptor == null) return new XmlElementDescriptor[0];
	return cachedHtmlNsDescriptor.getRootElementsDescriptors(doc);
}

@Nullable
@Override
public XmlFile getDescriptorFile() {
	return XmlUtil.findXmlFile(psiElement.getContainingFile(), Html5SchemaProvider.getHtml5SchemaLocation());
}

@Override
public PsiElement getDeclaration() {
	return null;
}

@Override
public String getName(PsiElement context) {
	return null;
}

@Override
public void init(PsiElement element) {

}

@Override
public String getName() {
	return null;
}

@Nullable
public static XmlNSDescriptor getCachedHtmlNsDescriptor(@NotNull PsiElement element) {

	// The doctype is the project's default HTML doctype, and findXmlFile locates that schema
	// starting from the element's containing file.
	String doctype = ExternalResourceManagerEx.getInstanceEx().getDefaultHtmlDoctype(element.getProject());
	XmlFile xmlFile = XmlUtil.findXmlFile(element.getContainingFile(), doctype);
	// Tree loading is forced for the schema file so that its cached HTML namespace descriptor can
	// be read; a missing file gives null.
	return JsUtil.ifNonNullDoElseNull(xmlFile, file -> AstLoadingFilter.forceAllowTreeLoading(file, () -> XmlDocumentImpl.getCachedHtmlNsDescriptor(file)));
}
}
