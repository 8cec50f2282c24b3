package com.intellij.psi.impl.source.xml;

import com.intellij.psi.xml.XmlTag;
import com.intellij.xml.XmlElementDescriptor;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** Stand-in for the IntelliJ Platform's {@code XmlElementDescriptorProvider}: only the members this plug-in overrides. */
public interface XmlElementDescriptorProvider {
    @Nullable XmlElementDescriptor getDescriptor(@NotNull XmlTag tag);
}
