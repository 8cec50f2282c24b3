/*
 * An imported name shares the export-name base contract unchanged.
 */
package com.obriro.javascript.psi.js;

public interface JsImportedName extends JsExportNameBase {
}
