/*
 * Export name that may resolve to a PSI element, or to null.
 */
package com.obriro.javascript.psi.js;

import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.Nullable;

public interface JsExportNameBase extends JsPsiElement {
    @Nullable PsiElement resolveAs();
}
