/*
 * A labelled statement with no members beyond the statement contract.
 */
package com.obriro.javascript.psi.js;

public interface JsLabelStatement extends JsStatement {
}
