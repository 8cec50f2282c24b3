/*
 * Shared base for import and export clauses that may carry a from-module part. Module resolution
 * is handed to that part through JsUtil.ifNonNullDoElseNull.
 */
package com.obriro.javascript.psi.js;

import com.obriro.javascript.util.JsUtil;
import com.intellij.psi.PsiElement;

import java.util.Collection;

import org.jetbrains.annotations.Nullable;

public interface JsImportExportPsiElement extends JsPsiElement {
    @Nullable JsImportFrom getImportFrom();

    @SuppressWarnings("SpellCheckingInspection")
    default @Nullable Collection<PsiElement> resolveModules() {
        return JsUtil.ifNonNullDoElseNull(getImportFrom(), JsImportFrom::resolveModules);
    }
}
