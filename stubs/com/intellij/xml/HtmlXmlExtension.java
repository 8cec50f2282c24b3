package com.intellij.xml;

import com.intellij.lang.html.HTMLLanguage;
import com.intellij.psi.PsiFile;

/** Stand-in for the IntelliJ Platform's {@code HtmlXmlExtension}: only the members this plug-in overrides or calls. */
public class HtmlXmlExtension extends XmlExtension {
    public HtmlXmlExtension() {
    }

    @Override
    public boolean isAvailable(PsiFile file) {
        return file.getLanguage().isKindOf(HTMLLanguage.INSTANCE);
    }
}
