package com.intellij.psi.xml;

import com.intellij.psi.PsiFile;

/** Stand-in for the IntelliJ Platform's {@code XmlFile}: only the members this plug-in calls. */
public interface XmlFile extends PsiFile, XmlElement {
}
