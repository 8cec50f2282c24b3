package com.intellij.psi.impl.source.xml;

/** Stand-in for the IntelliJ Platform's {@code SchemaPrefix}: named only as a result type by this plug-in. */
public class SchemaPrefix {
}
