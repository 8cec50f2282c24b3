package com.intellij.psi.xml;

import org.jetbrains.annotations.NotNull;

/** Stand-in for the IntelliJ Platform's {@code XmlTagValue}: the content of a tag (result type of {@code XmlTag.getValue()}). */
public interface XmlTagValue {
    @NotNull String getText();
}
