/*
 * Marker type for continue statements; it adds nothing to JsStatement.
 */
package com.obriro.javascript.psi.js;

public interface JsContinueStatement extends JsStatement {
}
