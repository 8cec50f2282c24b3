/*
 * Default export statement that exposes its expression, its declaration name, and its function or
 * class expression.
 */
package com.obriro.javascript.psi.js;

import org.jetbrains.annotations.Nullable;

public interface JsExportDefaultStatement extends JsStatement {

	@Nullable JsExpression getDefaultExportExpression();

	String getDeclarationName();

	@Nullable JsPsiElement getFunctionOrClassExpression();
}
