package com.intellij.psi.xml;

import com.intellij.psi.PsiElement;

/** Stand-in for the IntelliJ Platform's {@code XmlElement}: only the members this plug-in calls. */
public interface XmlElement extends PsiElement {
}
