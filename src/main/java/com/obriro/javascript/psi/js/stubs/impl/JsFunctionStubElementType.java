/*
 * Base stub element type for functions. The public constructor names it "FUNCTION_DECLARATION",
 * and subclasses pass their own name. It creates JsFunctionImpl PSI and JsFunctionStubImpl stubs,
 * and creates a stub for every node.
 */
package com.obriro.javascript.psi.js.stubs.impl;

import com.obriro.javascript.psi.js.JsFunction;
import com.obriro.javascript.psi.js.impl.JsFunctionImpl;
import com.obriro.javascript.psi.js.stubs.JsFunctionStub;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElement;
import com.intellij.psi.stubs.StubElement;
import com.intellij.psi.stubs.StubInputStream;

import java.io.IOException;

import org.jetbrains.annotations.NotNull;

public class JsFunctionStubElementType<S extends JsFunctionStub<T>, T extends JsFunction> extends JsStubElementType<S, T> {
	/**
	 * Used by subclasses such as the function-expression type to register under another name.
	 */
	protected JsFunctionStubElementType(String name) {
		super(name);
	}

	public JsFunctionStubElementType() {
		super("FUNCTION_DECLARATION");
	}

	@Override
	public PsiElement createPsi(@NotNull ASTNode node) {
		return new JsFunctionImpl<>(node);
	}

	@NotNull
	@Override
	public JsFunctionStub<JsFunction> createStub(@NotNull JsFunction psi, StubElement parentStub) {
		// Returns a plain JsFunctionStubImpl whatever S is, so subclasses with a narrower S
		// override both createStub and deserialize.
		return new JsFunctionStubImpl<>(psi, parentStub);
	}

	@NotNull
	@Override
	public S deserialize(@NotNull StubInputStream dataStream, StubElement parentStub) throws IOException {
		// noinspection unchecked
		return (S) new JsFunctionStubImpl<>(dataStream, parentStub);
	}

	@Override
	public boolean shouldCreateStub(ASTNode node) {
		// Every function node is stubbed.
		return true;
	}
}
