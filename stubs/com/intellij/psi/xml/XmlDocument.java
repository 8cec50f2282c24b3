package com.intellij.psi.xml;

/** Stand-in for the IntelliJ Platform's {@code XmlDocument}: only the members this plug-in calls. */
public interface XmlDocument extends XmlElement {
}
