/*
 * Statement list type extending JsStatementList only; declares no members.
 */
package com.obriro.javascript.psi.ts;

import com.obriro.javascript.psi.js.JsStatementList;

public interface TsModule extends JsStatementList {
}
