/*
 * Marker type for break statements; it adds nothing to JsStatement.
 */
package com.obriro.javascript.psi.js;

public interface JsBreakStatement extends JsStatement {
}
