/*
 * Represents a JavaScript XML literal as an XML tag whose names may be split by dots. The part
 * after the last dot is the local name, and the part before it is the namespace prefix. An empty
 * prefix maps to the HTML namespace, whose descriptor comes from a cache, and every other
 * namespace query goes to XmlTagImpl. The custom delegate creates one prefix reference for each
 * dot-separated fragment of the prefix.
 */
package com.obriro.javascript.psi.js.impl;

import com.obriro.javascript.psi.js.JsElementVisitor;
import com.obriro.javascript.psi.js.JsLiteralExpression;
import com.obriro.javascript.psi.js.JsXmlLiteralExpression;
import com.obriro.javascript.psi.js.stubs.JsStubIndexData;
import com.obriro.javascript.psi.js.xml.JsXmlNSDescriptor;
import com.obriro.javascript.psi.js.xml.resolve.JsXmlPrefixReference;
import com.obriro.javascript.util.JsUtil;
import com.intellij.lang.ASTNode;
import com.intellij.lang.Language;
import com.intellij.openapi.util.TextRange;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.PsiReference;
import com.intellij.psi.impl.source.xml.TagNameReference;
import com.intellij.psi.impl.source.xml.XmlTagImpl;
import com.intellij.psi.tree.IElementType;
import com.intellij.xml.XmlNSDescriptor;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class JsXmlLiteralExpressionImpl extends XmlTagImpl implements JsXmlLiteralExpression {
  /**
   * This URI links getNamespaceByPrefix to getNSDescriptor: the empty prefix yields it, and asking
   * for it returns the cached HTML descriptor.
   */
  public static final String HTTP_WWW_W3_ORG_1999_HTML = "http://www.w3.org/1999/html";

  public JsXmlLiteralExpressionImpl(IElementType type) {
    super(type);
  }

  @Override
  public void accept(@NotNull PsiElementVisitor visitor) {
    if (visitor instanceof JsElementVisitor) {
      ((JsElementVisitor) visitor).visitXmlLiteralExpression(this);
    } else {
      super.accept(visitor);
    }
  }

  @Override
  public @NotNull JsLiteralExpression.Variant getExpressionVariant(boolean resolve) {
    return JsLiteralExpression.Variant.XML;
  }

  @Override
  public @Nullable JsStubIndexData getStubIndexData() {
    // No stub index data is provided for XML literals.
    return null;
  }

  @Override
  public @NotNull Language getLanguage() {
    // The JS literal interface decides the language, overriding what XmlTagImpl would report.
    return JsXmlLiteralExpression.super.getLanguage();
  }

  @Override
  public @Nullable String asString() {
    // An XML literal has no plain string value, so null is returned.
    return null;
  }

  @Override
  public @NotNull String getLocalName() {
    String name = getName();
    // For example, "a.b.Foo" gives "Foo". A name with no dot is returned whole.
    int i = name.lastIndexOf('.');
    if (i == -1) {
      return name;
    }
    return name.substring(i + 1);
  }

  @Override
  public @NotNull String getNamespaceByPrefix(String prefix) {
    // An empty prefix maps to the HTML namespace
    return StringUtil.isEmpty(prefix) ? HTTP_WWW_W3_ORG_1999_HTML : super.getNamespaceByPrefix(prefix);
  }

  @Override
  public XmlNSDescriptor getNSDescriptor(String namespace, boolean strict) {
    if (HTTP_WWW_W3_ORG_1999_HTML.equals(namespace)) {
      // The HTML namespace uses the cached descriptor tied to this element instead of the
      // XmlTagImpl lookup.
      return JsXmlNSDescriptor.getCachedHtmlNsDescriptor(this);
    }
    return super.getNSDescriptor(namespace, strict);
  }


  @Override
  protected @NotNull XmlTagImplDelegate createDelegate() {
    return new XmlTagImplDelegate(this) {
      @Override
      protected @NotNull String getNamespacePrefix(@NotNull String name) {
        int i = name.lastIndexOf(".");
        // Requiring i > 0 sends a name that starts with a dot, such as ".Foo", to the default
        // handling. "a.b.Foo" gives the prefix "a.b".
        if (i > 0) {
          return name.substring(0, i);
        }
        return super.getNamespacePrefix(name);
      }

      private @NotNull JsXmlPrefixReference createJsXmlPrefixReference(String prefix, int prefixStart) {
        return new JsXmlPrefixReference(JsXmlLiteralExpressionImpl.this, new TextRange(prefixStart, prefixStart + prefix.length()), prefix);
      }

      @Override
      protected @NotNull Collection<PsiReference> createPrefixReferences(@NotNull ASTNode startTagName, @NotNull String prefix, @Nullable TagNameReference tagRef) {
        List<PsiReference> referenceList = new ArrayList<>();
        // References take ranges relative to this element, so the tag name's absolute offset is
        // shifted by the element's own start.
        int offset = startTagName.getStartOffset() - JsXmlLiteralExpressionImpl.this.getStartOffset();
        int prevPrefixStart = 0;

        // One reference per dot-separated fragment of the prefix
        int prefixStart = JsUtil.indexOfDot(prefix, prevPrefixStart);
        // Each dot that JsUtil.indexOfDot reports closes one fragment. For example, if it reports
        // index 1 in "a.b", then "a" is referenced at offset+0 and the tail "b" at offset+2.
        while (prefixStart != -1) {
          String prefixFragment = prefix.substring(prevPrefixStart, prefixStart).trim();
          // Empty or blank fragments, such as the gap in "a..b", get no reference.
          if (!prefixFragment.isEmpty()) {
            referenceList.add(createJsXmlPrefixReference(prefixFragment, offset + prevPrefixStart));
          }
          prevPrefixStart = prefixStart + 1;

          prefixStart = JsUtil.indexOfDot(prefix, prevPrefixStart);
        }
        // This is the text after the last reported dot, or the whole prefix when no dot was found.
        String prefixFragment = prefix.substring(prevPrefixStart).trim();
        if (!prefixFragment.isEmpty()) {
          referenceList.add(createJsXmlPrefixReference(prefixFragment, offset + prevPrefixStart));
        }
        return referenceList;
      }
    };
  }
}
