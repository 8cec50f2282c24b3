/*
 * A classic for loop, adding nothing to the shared loop contract.
 */
package com.obriro.javascript.psi.js;

public interface JsForStatement extends JsLoopStatement {
}
