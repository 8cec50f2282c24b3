/*
 * Object property that is typed and can host external references.
 */
package com.obriro.javascript.psi.js;

import com.intellij.model.psi.PsiExternalReferenceHost;

public interface JsProperty extends JsTypedPsiElement, PsiExternalReferenceHost {
}
