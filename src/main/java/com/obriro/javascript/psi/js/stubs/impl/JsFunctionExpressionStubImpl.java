/*
 * Generic stub for function expressions. It adds no serialized content to the function stub's
 * pattern, says it is not an arrow function, and rebuilds its PSI as JsFunctionExpressionImpl.
 */
package com.obriro.javascript.psi.js.stubs.impl;

import com.obriro.javascript.psi.js.JsFunctionExpression;
import com.obriro.javascript.psi.js.impl.JsFunctionExpressionImpl;
import com.obriro.javascript.psi.js.stubs.JsFunctionExpressionStub;
import com.obriro.javascript.psi.js.stubs.JsStubElementTypes;
import com.intellij.psi.stubs.StubElement;
import com.intellij.psi.stubs.StubInputStream;

import java.io.IOException;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class JsFunctionExpressionStubImpl<T extends JsFunctionExpression> extends JsFunctionStubImpl<T> implements JsFunctionExpressionStub<T> {
	/**
	 * Protected, so subclasses can chain further patterns onto it, as this one chains onto the
	 * function pattern with an empty list.
	 */
	protected static final JsStubElementSerializableContentPattern SERIALIZABLE_CONTENT_PATTERN =
			new JsStubElementSerializableContentPattern(JsFunctionStubImpl.SERIALIZABLE_CONTENT_PATTERN, List.of());

	public JsFunctionExpressionStubImpl(T psi, StubElement parentStub, @NotNull JsStubElementType<?, T> elementType) {
		super(psi, parentStub, elementType);
	}

	/**
	 * The wildcard element type lets the read side accept any JS stub element type.
	 */
	public JsFunctionExpressionStubImpl(StubInputStream dataStream, StubElement parentStub, @NotNull JsStubElementType<?, ?> elementType) throws IOException {
		super(dataStream, parentStub, elementType);
	}

	@Override
	public T createPsi() {
		// Unchecked cast to T; the PSI always gets FUNCTION_EXPRESSION, whatever element type the
		// constructor received.
		return (T) new JsFunctionExpressionImpl<>(this, JsStubElementTypes.FUNCTION_EXPRESSION);
	}

	@Override
	public boolean isArrowFunction() {
		// Within this class the answer is false for every stub.
		return false;
	}

	@Override
	@NotNull
	protected JsStubElementSerializableContentPattern getSerializableContentPattern() {
		return SERIALIZABLE_CONTENT_PATTERN;
	}
}
