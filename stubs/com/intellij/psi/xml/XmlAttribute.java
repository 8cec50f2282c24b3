package com.intellij.psi.xml;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** Stand-in for the IntelliJ Platform's {@code XmlAttribute}: only the members this plug-in calls. */
public interface XmlAttribute extends XmlElement {
    @NotNull String getName();

    /** The value's text without its quotes, or null when the attribute has no text value (none, or an embedded expression). */
    @Nullable String getValue();

    @Override
    XmlTag getParent();
}
