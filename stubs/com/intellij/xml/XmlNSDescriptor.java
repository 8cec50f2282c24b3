package com.intellij.xml;

import com.intellij.psi.meta.PsiMetaData;
import com.intellij.psi.xml.XmlDocument;
import com.intellij.psi.xml.XmlFile;
import com.intellij.psi.xml.XmlTag;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** Stand-in for the IntelliJ Platform's {@code XmlNSDescriptor}: only the members this plug-in calls or overrides. */
public interface XmlNSDescriptor extends PsiMetaData {
    @Nullable XmlElementDescriptor getElementDescriptor(@NotNull XmlTag tag);

    XmlElementDescriptor @NotNull [] getRootElementsDescriptors(@Nullable XmlDocument document);

    @Nullable XmlFile getDescriptorFile();
}
