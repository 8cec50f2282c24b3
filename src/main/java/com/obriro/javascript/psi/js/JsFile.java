/*
 * A script file is both a platform PsiFile and a statement list.
 */
package com.obriro.javascript.psi.js;

import com.intellij.psi.PsiFile;

public interface JsFile extends PsiFile, JsStatementList {
}
