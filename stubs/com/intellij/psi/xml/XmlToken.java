package com.intellij.psi.xml;

import com.intellij.psi.tree.IElementType;

/** Stand-in for the IntelliJ Platform's {@code XmlToken}: only the members this plug-in calls. */
public interface XmlToken extends XmlElement {
    IElementType getTokenType();
}
