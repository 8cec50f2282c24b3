package com.intellij.psi.impl.source.xml;

import com.intellij.psi.xml.XmlFile;
import com.intellij.xml.XmlNSDescriptor;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** Stand-in for the IntelliJ Platform's {@code XmlDocumentImpl}: only the members this plug-in calls. */
public class XmlDocumentImpl {
    /** The HTML namespace descriptor is built by the IDE's XML support, which is not present: none. */
    public static @Nullable XmlNSDescriptor getCachedHtmlNsDescriptor(@NotNull XmlFile descriptorFile) {
        return null;
    }
}
