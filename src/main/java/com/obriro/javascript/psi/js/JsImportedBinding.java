/*
 * An imported binding that reports whether it is a namespace import.
 */
package com.obriro.javascript.psi.js;

public interface JsImportedBinding extends JsImportExportStatementPsiElement{
    boolean isImportNamespace();
}
