package com.intellij.psi.xml;

/** Stand-in for the IntelliJ Platform's {@code IXmlAttributeElementType}: marker for element types of XML attributes. */
public interface IXmlAttributeElementType {
}
