/*
 * Reference element for export names inside import and export statements.
 */
package com.obriro.javascript.psi.js;

public interface JsExportNameReferenceElement extends JsImportExportStatementPsiReferenceElement {
}
