package com.intellij.xml;

/** Stand-in for the IntelliJ Platform's {@code XmlAttributeDescriptor}: only the members this plug-in calls. */
public interface XmlAttributeDescriptor {
    String getName();

    boolean isRequired();
}
