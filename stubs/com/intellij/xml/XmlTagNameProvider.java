package com.intellij.xml;

import com.intellij.codeInsight.lookup.LookupElement;
import com.intellij.psi.xml.XmlTag;
import java.util.List;
import org.jetbrains.annotations.NotNull;

/** Stand-in for the IntelliJ Platform's {@code XmlTagNameProvider}: only the members this plug-in overrides. */
public interface XmlTagNameProvider {
    void addTagNameVariants(List<LookupElement> elements, @NotNull XmlTag tag, String prefix);
}
