package com.intellij.psi.xml;

import com.intellij.xml.XmlNSDescriptor;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** Stand-in for the IntelliJ Platform's {@code XmlTag}: only the members this plug-in calls. */
public interface XmlTag extends XmlElement {
    @NotNull String getName();

    @NotNull String getLocalName();

    XmlAttribute @NotNull [] getAttributes();

    XmlTag @NotNull [] getSubTags();

    @NotNull XmlTagValue getValue();

    @NotNull String getNamespaceByPrefix(String prefix);

    @Nullable XmlNSDescriptor getNSDescriptor(String namespace, boolean strict);
}
