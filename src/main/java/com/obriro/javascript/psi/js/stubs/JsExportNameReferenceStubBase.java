/*
 * Generic stub for import and export reference elements, exposing the referenced name, which is
 * declared never null.
 */
package com.obriro.javascript.psi.js.stubs;

import com.obriro.javascript.psi.js.JsImportExportStatementPsiReferenceElement;

import org.jetbrains.annotations.NotNull;

public interface JsExportNameReferenceStubBase<T extends JsImportExportStatementPsiReferenceElement> extends JsStubElement<T> {
    @NotNull String getReferenceName();
}
