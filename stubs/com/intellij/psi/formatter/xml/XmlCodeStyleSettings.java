package com.intellij.psi.formatter.xml;

import com.intellij.psi.codeStyle.CodeStyleSettings;
import com.intellij.psi.codeStyle.CustomCodeStyleSettings;

import org.jetbrains.annotations.NotNull;

/** Stand-in for the IntelliJ Platform's {@code XmlCodeStyleSettings}: the XML options this plug-in reads and sets. */
public class XmlCodeStyleSettings extends CustomCodeStyleSettings {
    public int XML_KEEP_BLANK_LINES = 2;
    public boolean XML_KEEP_WHITE_SPACES_INSIDE_CDATA = false;

    public XmlCodeStyleSettings(@NotNull CodeStyleSettings container) {
        super("XML", container);
    }
}
