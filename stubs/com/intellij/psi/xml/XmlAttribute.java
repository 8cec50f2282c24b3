package com.intellij.psi.xml;

import org.jetbrains.annotations.NotNull;

/** Stand-in for the IntelliJ Platform's {@code XmlAttribute}: only the members this plug-in calls. */
public interface XmlAttribute extends XmlElement {
    @NotNull String getName();

    @Override
    XmlTag getParent();
}
