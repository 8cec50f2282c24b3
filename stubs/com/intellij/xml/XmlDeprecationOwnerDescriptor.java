package com.intellij.xml;

/** Stand-in for the IntelliJ Platform's {@code XmlDeprecationOwnerDescriptor}: only the members this plug-in overrides. */
public interface XmlDeprecationOwnerDescriptor {
    boolean isDeprecated();
}
