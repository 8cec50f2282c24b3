/*
 * Marker type for debugger statements; it adds nothing to JsStatement.
 */
package com.obriro.javascript.psi.js;

public interface JsDebuggerStatement extends JsStatement {
}
