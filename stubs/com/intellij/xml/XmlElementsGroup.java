package com.intellij.xml;

/** Stand-in for the IntelliJ Platform's {@code XmlElementsGroup}: named only as a result type by this plug-in. */
public interface XmlElementsGroup {
}
