/*
 * Represents a template-string node that can be built from a parsed AST node or from a
 * literal-expression stub. Its embedded expressions are collected from stub children when a stub
 * is present and from PSI children otherwise.
 */
package com.obriro.javascript.psi.js.impl;

import com.obriro.javascript.psi.js.JsExpression;
import com.obriro.javascript.psi.js.JsStringTemplateExpression;
import com.obriro.javascript.psi.js.stubs.JsElementType;
import com.obriro.javascript.psi.js.stubs.JsLiteralExpressionStub;
import com.obriro.javascript.psi.js.stubs.JsStubElementTypes;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiLanguageInjectionHost;

import org.jetbrains.annotations.NotNull;

public final class JsStringTemplateExpressionImpl extends JsLiteralExpressionImpl implements JsStringTemplateExpression {

	public JsStringTemplateExpressionImpl(ASTNode node) {
		super(node);
	}

	/**
	 * Stub-backed construction fixes the element type to the string-template expression type,
	 * whatever type the stub itself carries.
	 */
	public JsStringTemplateExpressionImpl(@NotNull JsLiteralExpressionStub parentStub) {
		super(parentStub, JsStubElementTypes.STRING_TEMPLATE_EXPRESSION);
	}

	@NotNull
	@Override
	public JsExpression[] getExpressions() {
		// Only children whose type is in ALL_EXPRESSIONS are returned, as a JsExpression array
		// that may be empty.
		return getStubOrPsiChildren(JsElementType.ALL_EXPRESSIONS, JsExpression.class);
	}

	@Override
	public PsiLanguageInjectionHost updateText(@NotNull String text) {
		// todo: implement
		return this;
	}
}
