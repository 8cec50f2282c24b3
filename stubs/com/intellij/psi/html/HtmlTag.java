package com.intellij.psi.html;

import com.intellij.psi.xml.XmlTag;

/** Stand-in for the IntelliJ Platform's {@code HtmlTag}: only the members this plug-in calls. */
public interface HtmlTag extends XmlTag {
}
