package com.intellij.psi.xml;

import com.intellij.psi.PsiElement;
import com.intellij.psi.search.PsiElementProcessor;

/** Stand-in for the IntelliJ Platform's {@code XmlTagChild}: only the members this plug-in calls. */
public interface XmlTagChild extends XmlElement {
    boolean processElements(PsiElementProcessor processor, PsiElement place);

    XmlTag getParentTag();

    XmlTagChild getNextSiblingInTag();

    XmlTagChild getPrevSiblingInTag();
}
