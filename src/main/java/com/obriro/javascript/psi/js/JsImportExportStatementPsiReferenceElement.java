/*
 * An import or export statement element that is also a reference. It redeclares the name getter,
 * and its alias getter throws until an implementation overrides it.
 */
package com.obriro.javascript.psi.js;

import com.obriro.javascript.util.JsUtil;

import org.jetbrains.annotations.Nullable;

public interface JsImportExportStatementPsiReferenceElement extends JsPsiReferenceElement, JsImportExportStatementPsiElement {
    @Override
    @Nullable String getImportExportName();

    default @Nullable JsExportNameBase getImportExportAlias() {
        throw JsUtil.unsupportedOperationException();
    }
}
