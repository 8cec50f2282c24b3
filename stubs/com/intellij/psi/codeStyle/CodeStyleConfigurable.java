package com.intellij.psi.codeStyle;

/** Stand-in for the IntelliJ Platform's {@code CodeStyleConfigurable}: a code style settings page. */
public interface CodeStyleConfigurable {
}
