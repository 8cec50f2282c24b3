/*
 * While loop, a loop statement with no members of its own.
 */
package com.obriro.javascript.psi.js;

public interface JsWhileStatement extends JsLoopStatement {
}
