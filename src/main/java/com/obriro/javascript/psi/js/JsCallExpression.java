/*
 * Call expression whose default expression and argument-list accessors throw unless an
 * implementation overrides them. getArguments reads through getArgumentList1, which forwards to
 * getArgumentList, so overriding either one changes what getArguments returns.
 */
package com.obriro.javascript.psi.js;

import com.obriro.javascript.util.JsUtil;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface JsCallExpression extends JsExpression, JsCallElement {
	default @Nullable JsExpression getExpression() {
		throw JsUtil.unsupportedOperationException();
	}
	default @Nullable JsExpressionList getArgumentList1() {
		return getArgumentList();
	}
	default @Nullable JsExpressionList getArgumentList() {
		throw JsUtil.unsupportedOperationException();
	}

	default @NotNull JsExpression[] getArguments() {
		// A null argument list gives a new empty array rather than null.
		return JsUtil.ifNonNullDoElse(getArgumentList1(), JsExpressionList::getExpressions, new JsExpression[0]);
	}
}
