/*
 * Export name with no members beyond JsExportNameBase.
 */
package com.obriro.javascript.psi.js;

public interface JsExportName extends JsExportNameBase {
}
