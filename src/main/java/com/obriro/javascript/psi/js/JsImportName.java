/*
 * A named import entry that reuses the reference statement-element contract.
 */
package com.obriro.javascript.psi.js;

public interface JsImportName extends JsImportExportStatementPsiReferenceElement {
}
