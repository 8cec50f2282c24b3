/*
 * Describes a custom element tag in a JavaScript XML literal by its name, the PSI element it came
 * from, and whether the code is TypeScript. Child elements come from a JsXmlNSDescriptor built on
 * each call. Attribute and declaration lookups first try the HTML element descriptor, found
 * through JsXmlNSDescriptor.getCachedHtmlNsDescriptor, and fall back to this descriptor's own
 * answers. The HTML route runs only when the name being checked is null or empty.
 */
package com.obriro.javascript.psi.js.xml;

import com.intellij.psi.PsiElement;
import com.intellij.psi.xml.XmlAttribute;
import com.intellij.psi.xml.XmlTag;
import com.intellij.xml.XmlAttributeDescriptor;
import com.intellij.xml.XmlCustomElementDescriptor;
import com.intellij.xml.XmlDeprecationOwnerDescriptor;
import com.intellij.xml.XmlElementDescriptor;
import com.intellij.xml.XmlElementsGroup;
import com.intellij.xml.XmlNSDescriptor;
import com.intellij.xml.impl.schema.AnyXmlAttributeDescriptor;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class JsXmlCustomElementDescriptor implements XmlCustomElementDescriptor, XmlDeprecationOwnerDescriptor {

  private final @NotNull String name;
  private final @NotNull PsiElement xmlTag;

  /**
   * When set, getDeclaration skips the HTML lookup, and the flag is passed to each
   * JsXmlNSDescriptor.
   */
  private final boolean isTs;

  @Override
  public String getName(final PsiElement context) {
    return getName();
  }

  @Override
  public String getDefaultName() {
    return name;
  }

  @Override
  public String getQualifiedName() {
    return name;
  }

  @Override
  public XmlElementDescriptor[] getElementsDescriptors(final XmlTag context) {
    final XmlNSDescriptor nsDescriptor = getNSDescriptor();
    if (nsDescriptor != null) {
      return nsDescriptor.getRootElementsDescriptors(null);
    }
    return new XmlElementDescriptor[] {};
  }

  @Override
  public @Nullable XmlElementDescriptor getElementDescriptor(final XmlTag childTag, final XmlTag contextTag) {
    final XmlNSDescriptor nsDescriptor = getNSDescriptor();
    if (nsDescriptor != null) {
      return nsDescriptor.getElementDescriptor(childTag);
    }
    return null;
  }

  @Override
  public XmlAttributeDescriptor @NotNull [] getAttributesDescriptors(final @Nullable XmlTag context) {
    // A null context or a tag with a non-empty name yields an empty array, as does an HTML
    // descriptor that has no attributes.
    if (context != null && !isValidTagName(context.getName())) {
      final XmlElementDescriptor elementDescriptor = getCachedElementDescriptor(context);

      if (isAcceptableElementDescriptor(elementDescriptor)) {
        final XmlAttributeDescriptor[] result = elementDescriptor.getAttributesDescriptors(context);

        if (result.length != 0) return result;
      }
    }

    return new XmlAttributeDescriptor[0];
  }

  @Override
  public @Nullable XmlAttributeDescriptor getAttributeDescriptor(final XmlAttribute attribute) {
    return getAttributeDescriptor(attribute.getName(), attribute.getParent());
  }

  @Override
  public @Nullable XmlAttributeDescriptor getAttributeDescriptor(final @NonNls String attributeName, final @Nullable XmlTag context) {
    if (context != null && !isValidTagName(context.getName())) {
      final XmlElementDescriptor elementDescriptor = getCachedElementDescriptor(context);

      if (isAcceptableElementDescriptor(elementDescriptor)) {
        final XmlAttributeDescriptor result = elementDescriptor.getAttributeDescriptor(attributeName, context);

        if (result != null) return result;
      }
    }

    // Any name the HTML descriptor does not answer gets a permissive descriptor for that name, so
    // this method returns a descriptor for every input.
    return new JsAnyXmlAttributeDescriptor(attributeName);
  }

  @Override
  public @Nullable PsiElement getDeclaration() {
    // For TypeScript, for a source that is not an XmlTag, or for a non-empty name, the source
    // element itself is the declaration; otherwise the HTML element's declaration is preferred
    // when it exists.
    if (!isTs) {
      if (xmlTag instanceof XmlTag) {
        if (!isValidTagName(name)) {
          final XmlElementDescriptor elementDescriptor = getCachedElementDescriptor((XmlTag)xmlTag);

          if (isAcceptableElementDescriptor(elementDescriptor)) {
            final PsiElement result = elementDescriptor.getDeclaration();

            if (result != null) return result;
          }
        }
      }
    }

    return xmlTag;
  }

  public static boolean isValidTagName(final @Nullable String name) {
    return name != null && !name.isEmpty();
  }

  private static boolean isAcceptableElementDescriptor(final XmlElementDescriptor elementDescriptor) {
    // Rejects descriptors of this same class, so a lookup never hands off to another custom
    // descriptor that would run this delegation again.
    return elementDescriptor != null && !(elementDescriptor instanceof JsXmlCustomElementDescriptor);
  }

  private @Nullable XmlElementDescriptor getCachedElementDescriptor(final @Nullable XmlTag context) {
    if (context != null) {
      // The HTML namespace descriptor is found from this descriptor's own source element, but the
      // element looked up in it is the context tag.
      final XmlNSDescriptor nsDescriptor = JsXmlNSDescriptor.getCachedHtmlNsDescriptor(xmlTag);

      if (nsDescriptor != null) {
        return nsDescriptor.getElementDescriptor(context);
      }
    }

    return null;
  }

  @Override
  public boolean isCustomElement() {
    return isValidTagName(name);
  }

  @Override
  public void init(final PsiElement element) {
  }

  @Override
  public @Nullable XmlNSDescriptor getNSDescriptor() {
    // A new descriptor is built on every call, and a dotted name such as "Foo.Bar" passes true as
    // the second argument.
    return new JsXmlNSDescriptor(xmlTag, name.contains("."), isTs);
  }

  @Override
  public @Nullable XmlElementsGroup getTopGroup() {
    return null;
  }

  @Override
  public int getContentType() {
    // For a named element whose source is an XmlTag, content is empty unless the "children"
    // attribute descriptor reports itself required; every other case allows any content.
    if (isValidTagName(name) && xmlTag instanceof XmlTag) {
      final XmlAttributeDescriptor childrenAttr = getAttributeDescriptor("children", (XmlTag)xmlTag);

      if (childrenAttr == null || !childrenAttr.isRequired()) {
        return CONTENT_TYPE_EMPTY;
      }
    }

    return CONTENT_TYPE_ANY;
  }

  @Override
  public @Nullable String getDefaultValue() {
    return null;
  }

  @Override
  public boolean isDeprecated() {
    return false;
  }

  /**
   * A null argument fails here with a NullPointerException that names the parameter.
   */
  public JsXmlCustomElementDescriptor(final @NotNull String name, final @NotNull PsiElement xmlTag, boolean isTs) {
    if (name == null) {
      throw new NullPointerException("name is marked non-null but is null");
    }
    if (xmlTag == null) {
      throw new NullPointerException("xmlTag is marked non-null but is null");
    }
    this.name = name;
    this.xmlTag = xmlTag;
    this.isTs = isTs;
  }

  @Override
  public @NotNull String getName() {
    return name;
  }

  /**
   * Subclasses the platform's any-attribute descriptor without changes and serves as the fallback
   * in getAttributeDescriptor.
   */
  private static class JsAnyXmlAttributeDescriptor extends AnyXmlAttributeDescriptor {
    JsAnyXmlAttributeDescriptor(String attributeName) {
      super(attributeName);
    }
  }
}
