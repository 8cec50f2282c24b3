/*
 * Export-namespace part of an import or export statement.
 */
package com.obriro.javascript.psi.js;

public interface JsExportNamespace extends JsImportExportStatementPsiElement {
}
