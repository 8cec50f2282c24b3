package com.intellij.json.psi;

import com.intellij.psi.PsiElement;

/** Stand-in for the IntelliJ Platform's {@code JsonValue}: only the members this plug-in calls. */
public interface JsonValue extends PsiElement {
}
