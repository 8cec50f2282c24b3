/*
 * Marker type for empty statements; it adds nothing to JsStatement.
 */
package com.obriro.javascript.psi.js;

public interface JsEmptyStatement extends JsStatement {
}
