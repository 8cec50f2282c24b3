/*
 * Loop statement type for do-while loops.
 */
package com.obriro.javascript.psi.js;

public interface JsDoWhileStatement extends JsLoopStatement {
}
