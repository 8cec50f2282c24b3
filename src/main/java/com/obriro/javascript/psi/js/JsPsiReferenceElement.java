/*
 * Joins the reference defaults with a qualified reference element, an external reference host and
 * the base JS element, and redeclares getReferenceName as nullable.
 */
package com.obriro.javascript.psi.js;

import com.intellij.model.psi.PsiExternalReferenceHost;
import com.intellij.psi.PsiQualifiedReferenceElement;

import org.jetbrains.annotations.Nullable;

public interface JsPsiReferenceElement extends JsPsiReference, PsiQualifiedReferenceElement, PsiExternalReferenceHost,
    JsPsiElement {
    String UNDEFINED = "undefined";

    @Nullable
    @Override
    String getReferenceName();
}
