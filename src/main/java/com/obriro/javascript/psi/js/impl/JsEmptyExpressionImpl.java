/*
 * PSI element for an empty expression that can be backed either by an AST node or by a stub; it
 * adds nothing beyond the shared stub-element behaviour.
 */
package com.obriro.javascript.psi.js.impl;

import com.obriro.javascript.psi.js.JsEmptyExpression;
import com.obriro.javascript.psi.js.stubs.JsElementType;
import com.obriro.javascript.psi.js.stubs.impl.JsEmptyExpressionStubImpl;
import com.obriro.javascript.psi.js.stubs.impl.JsStubPsiElement;
import com.intellij.lang.ASTNode;

import org.jetbrains.annotations.NotNull;

public final class JsEmptyExpressionImpl extends JsStubPsiElement<JsEmptyExpressionStubImpl> implements JsEmptyExpression {

	public JsEmptyExpressionImpl(@NotNull ASTNode node) {
		super(node);
	}

	public JsEmptyExpressionImpl(@NotNull final JsEmptyExpressionStubImpl parentStub) {
		// Stub-built elements are always tagged EMPTY_EXPRESSION, matching nodes of that type.
		super(parentStub, JsElementType.EMPTY_EXPRESSION);
	}

}
