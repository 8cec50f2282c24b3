/*
 * A for-each loop, sharing the loop contract with no extra members.
 */
package com.obriro.javascript.psi.js;

public interface JsForeachStatement extends JsLoopStatement  {
}
