/*
 * Switch case or default label that holds statements, an optional case expression and its
 * enclosing switch.
 */
package com.obriro.javascript.psi.js;

import org.jetbrains.annotations.Nullable;

public interface JsCaseDefaultLabel extends JsStatementList {
	@Nullable JsExpression getExpression();

	boolean isDefaultCase();

	@Nullable JsSwitchStatement getEnclosingSwitchBlock();
}
