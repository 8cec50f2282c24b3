package com.intellij.xml.impl.schema;

import com.intellij.xml.XmlAttributeDescriptor;

/** Stand-in for the IntelliJ Platform's {@code AnyXmlAttributeDescriptor}: a descriptor for an attribute of any name. */
public class AnyXmlAttributeDescriptor implements XmlAttributeDescriptor {
    private final String name;

    public AnyXmlAttributeDescriptor(String attributeName) {
        this.name = attributeName;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public boolean isRequired() {
        return false;
    }
}
