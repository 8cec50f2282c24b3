package com.intellij.xml;

import com.intellij.psi.meta.PsiMetaData;
import com.intellij.psi.xml.XmlAttribute;
import com.intellij.psi.xml.XmlTag;
import org.jetbrains.annotations.Nullable;

/** Stand-in for the IntelliJ Platform's {@code XmlElementDescriptor}: only the members this plug-in calls or overrides. */
public interface XmlElementDescriptor extends PsiMetaData {
    int CONTENT_TYPE_EMPTY = 0;
    int CONTENT_TYPE_ANY = 1;

    String getDefaultName();

    String getQualifiedName();

    XmlElementDescriptor[] getElementsDescriptors(XmlTag context);

    @Nullable XmlElementDescriptor getElementDescriptor(XmlTag childTag, XmlTag contextTag);

    XmlAttributeDescriptor[] getAttributesDescriptors(@Nullable XmlTag context);

    @Nullable XmlAttributeDescriptor getAttributeDescriptor(XmlAttribute attribute);

    @Nullable XmlAttributeDescriptor getAttributeDescriptor(String attributeName, @Nullable XmlTag context);

    @Nullable XmlNSDescriptor getNSDescriptor();

    @Nullable XmlElementsGroup getTopGroup();

    int getContentType();

    @Nullable String getDefaultValue();
}
