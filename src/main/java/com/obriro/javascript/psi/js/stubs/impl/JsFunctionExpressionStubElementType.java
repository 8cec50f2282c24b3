/*
 * Stub element type for function expressions, named "FUNCTION_EXPRESSION" by default. It reuses
 * the function stub type but creates JsFunctionExpressionImpl PSI and JsFunctionExpressionStubImpl
 * stubs. It excludes every expression from indexing. Stubs are still created for every node, since
 * the inherited shouldCreateStub returns true.
 */
package com.obriro.javascript.psi.js.stubs.impl;

import com.obriro.javascript.psi.js.JsFunctionExpression;
import com.obriro.javascript.psi.js.impl.JsFunctionExpressionImpl;
import com.obriro.javascript.psi.js.stubs.JsFunctionExpressionStub;
import com.obriro.javascript.psi.js.stubs.JsStubElementTypes;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElement;
import com.intellij.psi.stubs.StubElement;
import com.intellij.psi.stubs.StubInputStream;

import java.io.IOException;

import org.jetbrains.annotations.NotNull;

public class JsFunctionExpressionStubElementType extends JsFunctionStubElementType<JsFunctionExpressionStub<JsFunctionExpression>, JsFunctionExpression> {
	public JsFunctionExpressionStubElementType() {
		this("FUNCTION_EXPRESSION");
	}

	/**
	 * Lets a subclass register under its own name.
	 */
	protected JsFunctionExpressionStubElementType(String name) {
		super(name);
	}

	@Override
	public PsiElement createPsi(@NotNull ASTNode node) {
		return new JsFunctionExpressionImpl<>(node);
	}

	@Override
	@NotNull
	public JsFunctionExpressionStub<JsFunctionExpression> createStub(@NotNull JsFunctionExpression psi, StubElement parentStub) {
		// The stub is tagged with the shared FUNCTION_EXPRESSION constant rather than this, so a
		// subclass with another name still yields stubs tagged FUNCTION_EXPRESSION.
		return new JsFunctionExpressionStubImpl<>(psi, parentStub, JsStubElementTypes.FUNCTION_EXPRESSION);
	}

	@Override
	@NotNull
	public JsFunctionExpressionStub<JsFunctionExpression> deserialize(@NotNull StubInputStream dataStream, StubElement parentStub) throws IOException {
		// Uses the same constant as createStub, so stubs that are written and then read back agree
		// on their element type.
		return new JsFunctionExpressionStubImpl<>(dataStream, parentStub, JsStubElementTypes.FUNCTION_EXPRESSION);
	}

	@Override
	public boolean shouldIndexElement(@NotNull JsFunctionExpression psi) {
		// No function expression is indexed, though each one still gets a stub.
		return false;
	}
}
