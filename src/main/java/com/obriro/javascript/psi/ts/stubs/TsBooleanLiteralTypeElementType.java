/*
 * Element type for TypeScript boolean literal types. It links the three forms of such a node: AST
 * nodes become PSI elements, PSI elements become stubs, and stubs are rebuilt from the stub input
 * stream. It is registered under its own debug name.
 */
package com.obriro.javascript.psi.ts.stubs;

import com.obriro.javascript.psi.ts.TsBooleanLiteralType;
import com.obriro.javascript.psi.ts.impl.TsBooleanLiteralTypeImpl;
import com.obriro.javascript.psi.ts.stubs.impl.TsBooleanLiteralTypeStubImpl;
import com.obriro.javascript.psi.ts.stubs.impl.TsStubElementType;
import com.intellij.lang.ASTNode;
import com.intellij.psi.stubs.StubElement;
import com.intellij.psi.stubs.StubInputStream;

import java.io.IOException;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class TsBooleanLiteralTypeElementType extends TsStubElementType<TsLiteralTypeStub<
		TsBooleanLiteralType>, TsBooleanLiteralType> {
	@Override
	public @Nullable TsBooleanLiteralType createPsi(@NotNull ASTNode node) {
		return new TsBooleanLiteralTypeImpl(node);
	}

	@Override
	public @NotNull TsLiteralTypeStub<TsBooleanLiteralType> createStub(
			@NotNull TsBooleanLiteralType psi, StubElement parentStub) {
		// Built from the live PSI element; the stream constructor in deserialize must read back
		// exactly what this stub writes, in the same order, or stored stubs are misread.
		return new TsBooleanLiteralTypeStubImpl(psi, parentStub, this);
	}

	@Override
	public @NotNull TsLiteralTypeStub<TsBooleanLiteralType> deserialize(
			@NotNull StubInputStream dataStream, StubElement parentStub) throws IOException {
		return new TsBooleanLiteralTypeStubImpl(dataStream, parentStub, this);
	}

	public TsBooleanLiteralTypeElementType() {
		// The string is this element type's debug name and must not clash with another element
		// type's name.
		super("TS_BOOLEAN_LITERAL_TYPE");
	}
}
