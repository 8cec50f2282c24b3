package com.intellij.psi.xml;

import com.intellij.lang.Language;
import com.intellij.psi.tree.IElementType;

/** Stand-in for the IntelliJ Platform's {@code XmlElementType}: only the constants this plug-in reads. */
public interface XmlElementType {
    IElementType XML_ATTRIBUTE_VALUE = new IElementType("XML_ATTRIBUTE_VALUE", Language.ANY);
    IElementType XML_TEXT = new IElementType("XML_TEXT", Language.ANY);
}
