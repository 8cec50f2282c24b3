/*
 * Marker for a throw statement, adding nothing to JsStatement.
 */
package com.obriro.javascript.psi.js;

public interface JsThrowStatement extends JsStatement {
}
