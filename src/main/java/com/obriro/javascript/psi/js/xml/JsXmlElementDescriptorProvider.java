/*
 * Supplies an XML element descriptor for tags that are JsXmlLiteralExpressionImpl nodes, building
 * a JsXmlCustomElementDescriptor from the tag's name, the node itself and whether JsPsiUtil
 * reports it as TypeScript.
 */
package com.obriro.javascript.psi.js.xml;

import com.obriro.javascript.psi.JsPsiUtil;
import com.obriro.javascript.psi.js.impl.JsXmlLiteralExpressionImpl;
import com.obriro.javascript.util.JsUtil;
import com.intellij.psi.impl.source.xml.XmlElementDescriptorProvider;
import com.intellij.psi.xml.XmlTag;
import com.intellij.util.ObjectUtils;
import com.intellij.xml.XmlElementDescriptor;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class JsXmlElementDescriptorProvider implements XmlElementDescriptorProvider {
@Nullable
@Override
public XmlElementDescriptor getDescriptor(@NotNull XmlTag tag) {
	// tryCast gives null for any other kind of tag, so those tags get no descriptor from this
	// provider.
	return JsUtil.ifNonNullDoElseNull(ObjectUtils.tryCast(tag, JsXmlLiteralExpressionImpl.class), expr -> new JsXmlCustomElementDescriptor(expr.getName(), expr, JsPsiUtil.isTs(expr)));
}
}
