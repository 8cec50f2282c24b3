/*
 * Block statement that also acts as a statement list.
 */
package com.obriro.javascript.psi.js;

public interface JsCodeBlockStatement extends JsStatement, JsStatementList {
}
