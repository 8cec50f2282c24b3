package com.intellij.xml;

/** Stand-in for the IntelliJ Platform's {@code XmlCustomElementDescriptor}: only the members this plug-in overrides. */
public interface XmlCustomElementDescriptor extends XmlElementDescriptor {
    boolean isCustomElement();
}
