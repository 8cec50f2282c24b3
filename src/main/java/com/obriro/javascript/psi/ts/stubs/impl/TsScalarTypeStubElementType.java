/*
 * Element type "TS_SCALAR_TYPE" for scalar type nodes. Because it extends TsStubElementType, stubs
 * are made only where JsPsiUtil.shouldCreateParentStub allows. It creates TsScalarTypeImpl from
 * AST nodes and TsScalarTypeStubImpl from PSI or from a stream, passing this instance as the
 * element type.
 */
package com.obriro.javascript.psi.ts.stubs.impl;

import com.obriro.javascript.psi.ts.TsScalarType;
import com.obriro.javascript.psi.ts.impl.TsScalarTypeImpl;
import com.obriro.javascript.psi.ts.stubs.TsScalarTypeStub;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElement;
import com.intellij.psi.stubs.StubElement;
import com.intellij.psi.stubs.StubInputStream;

import java.io.IOException;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class TsScalarTypeStubElementType extends TsStubElementType<TsScalarTypeStub, TsScalarType> {

    public TsScalarTypeStubElementType() {
        super("TS_SCALAR_TYPE");
    }

    @Override
    @NotNull
    public TsScalarTypeStub createStub(final @NotNull TsScalarType psi, final StubElement parentStub) {
        return new TsScalarTypeStubImpl(psi, parentStub, this);
    }

    @Override
    @NotNull
    public TsScalarTypeStub deserialize(final @NotNull StubInputStream dataStream, final StubElement parentStub) throws IOException {
        // Uses the same stub class and type as createStub, so reading mirrors writing.
        return new TsScalarTypeStubImpl(dataStream, parentStub, this);
    }

    @Override
    public @Nullable PsiElement createPsi(final @NotNull ASTNode node) {
        return new TsScalarTypeImpl(node);
    }
}
