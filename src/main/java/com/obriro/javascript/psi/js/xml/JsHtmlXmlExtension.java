/*
 * Adds XML-literal support for JavaScript files to the platform's HTML XML extension point.
 * isAvailable claims JsFile instances, and a tag-name node whose direct parent is a
 * JsXmlLiteralExpressionImpl gets a JsXmlTagNameReference, while every other node is passed to
 * HtmlXmlExtension. Most other hooks throw the exception built by
 * JsUtil.unsupportedOperationException, so callers reaching them get an exception instead of a
 * result.
 */
package com.obriro.javascript.psi.js.xml;

import com.obriro.javascript.psi.js.JsFile;
import com.obriro.javascript.psi.js.impl.JsXmlLiteralExpressionImpl;
import com.obriro.javascript.psi.js.xml.resolve.JsXmlTagNameReference;
import com.obriro.javascript.util.JsUtil;
import com.intellij.codeInsight.lookup.LookupElement;
import com.intellij.lang.ASTNode;
import com.intellij.lang.html.HTMLLanguage;
import com.intellij.openapi.fileTypes.FileType;
import com.intellij.openapi.fileTypes.LanguageFileType;
import com.intellij.psi.PsiFile;
import com.intellij.psi.impl.source.xml.SchemaPrefix;
import com.intellij.psi.impl.source.xml.TagNameReference;
import com.intellij.psi.xml.XmlTag;
import com.intellij.xml.HtmlXmlExtension;
import com.intellij.xml.XmlAttributeDescriptor;
import com.intellij.xml.XmlExtension;
import com.intellij.xml.XmlNSDescriptor;
import com.intellij.xml.XmlTagNameProvider;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class JsHtmlXmlExtension extends HtmlXmlExtension implements XmlTagNameProvider {

  @Override
  public boolean isAvailable(PsiFile file) {
    if (file instanceof JsFile) {
      return true;
    }
    // HTML files are not supported.
    FileType fileType = file.getFileType();
    // A file whose type has the HTML language throws rather than returning false, and any other
    // non-JS file returns false.
    if (fileType instanceof LanguageFileType languageFileType && HTMLLanguage.INSTANCE.equals(languageFileType.getLanguage())) {
      throw JsUtil.unsupportedOperationException();
    }

    return false;
  }

  @Override
  public @Nullable TagNameReference createTagNameReference(ASTNode nameElement, boolean startTagFlag) {
    // Only the direct parent is checked, so a name node nested deeper inside an XML literal goes
    // to the superclass.
    final ASTNode tree = nameElement.getTreeParent();
    if (tree instanceof JsXmlLiteralExpressionImpl) {
      return new JsXmlTagNameReference(nameElement, startTagFlag);
    }

    return super.createTagNameReference(nameElement, startTagFlag);
  }

  @Override
  public @Nullable XmlNSDescriptor getNSDescriptor(XmlTag element, String namespace, boolean strict) {
    // Namespace descriptors for tags are never resolved here, and every call throws.
    throw JsUtil.unsupportedOperationException();
  }

  @Override
  public @Nullable SchemaPrefix getPrefixDeclaration(@NotNull XmlTag context, @Nullable String namespacePrefix) {
    throw JsUtil.unsupportedOperationException();
  }

  @Override
  public boolean shouldCompleteTag(XmlTag context) {
    throw JsUtil.unsupportedOperationException();
  }

  @Override
  public boolean isCollapsibleTag(XmlTag tag) {
    throw JsUtil.unsupportedOperationException();
  }

  @Override
  public void addTagNameVariants(List<LookupElement> elements, @NotNull XmlTag tag, String prefix) {
    throw JsUtil.unsupportedOperationException();
  }

  @Override
  public boolean shouldBeInserted(XmlAttributeDescriptor descriptor) {
    throw JsUtil.unsupportedOperationException();
  }

  @Override
  public boolean isRequiredAttributeImplicitlyPresent(XmlTag tag, String attrName) {
    // Answers true for every tag and attribute name, so any required attribute counts as present.
    return true;
  }

  @Override
  public @NotNull XmlExtension.AttributeValuePresentation getAttributeValuePresentation(@Nullable XmlTag tag,
                                                                                        @NotNull String attributeName,
                                                                                        @NotNull String defaultAttributeQuote) {
    throw JsUtil.unsupportedOperationException();
  }
}
