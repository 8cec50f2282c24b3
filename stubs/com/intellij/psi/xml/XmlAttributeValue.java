package com.intellij.psi.xml;

import org.jetbrains.annotations.NotNull;

/** Stand-in for the IntelliJ Platform's {@code XmlAttributeValue}: only the members this plug-in calls. */
public interface XmlAttributeValue extends XmlElement {
    @NotNull String getValue();
}
