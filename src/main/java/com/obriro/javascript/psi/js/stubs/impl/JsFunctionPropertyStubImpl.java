/*
 * Stub for function properties. It keeps the function stub's data, defaults its element type to
 * FUNCTION_PROPERTY, reports that it is never exported, and rebuilds JsFunctionPropertyImpl PSI.
 */
package com.obriro.javascript.psi.js.stubs.impl;

import com.obriro.javascript.psi.js.JsFunctionProperty;
import com.obriro.javascript.psi.js.impl.JsFunctionPropertyImpl;
import com.obriro.javascript.psi.js.stubs.JsFunctionPropertyStub;
import com.obriro.javascript.psi.js.stubs.JsStubElementTypes;
import com.intellij.psi.stubs.StubElement;
import com.intellij.psi.stubs.StubInputStream;

import java.io.IOException;

import org.jetbrains.annotations.NotNull;

public final class JsFunctionPropertyStubImpl<T extends JsFunctionProperty> extends JsFunctionStubImpl<T> implements JsFunctionPropertyStub<T> {
	public JsFunctionPropertyStubImpl(T psi, StubElement parentStub) {
		// The two-argument form fixes the type to FUNCTION_PROPERTY; callers needing another type
		// use the three-argument form.
		this(psi, parentStub, JsStubElementTypes.FUNCTION_PROPERTY);
	}

	public JsFunctionPropertyStubImpl(T psi, StubElement parentStub, @NotNull JsStubElementType<?, T> elementType) {
		super(psi, parentStub, elementType);
	}

	public JsFunctionPropertyStubImpl(StubInputStream dataStream, StubElement parentStub) throws IOException {
		// Read-side default that matches the write-side one, so a stub written and read back keeps
		// the same element type.
		this(dataStream, parentStub, JsStubElementTypes.FUNCTION_PROPERTY);
	}

	public JsFunctionPropertyStubImpl(StubInputStream dataStream, StubElement parentStub, @NotNull JsStubElementType<?, T> elementType) throws IOException {
		super(dataStream, parentStub, elementType);
	}

	@Override
	public T createPsi() {
		// Unchecked cast to T; the PSI is always tied to FUNCTION_PROPERTY, even when another
		// element type was passed in.
		return (T) new JsFunctionPropertyImpl<>(this, JsStubElementTypes.FUNCTION_PROPERTY);
	}

	@Override
	public boolean isExport() {
		// No function property is reported as exported or default-exported.
		return false;
	}

	@Override
	public boolean isExportDefault() {
		return false;
	}
}
