/*
 * Defines how array type nodes are stubbed. createStub builds a stub from parsed PSI, deserialize
 * rebuilds one from a stub input stream, and createPsi wraps a raw AST node when no stub is used.
 * Both stub paths produce TsArrayTypeStubImpl, whose own createPsi also ends in TsArrayTypeImpl.
 */
package com.obriro.javascript.psi.ts.stubs.impl;

import com.obriro.javascript.psi.ts.TsArrayType;
import com.obriro.javascript.psi.ts.impl.TsArrayTypeImpl;
import com.obriro.javascript.psi.ts.stubs.TsArrayTypeStub;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElement;
import com.intellij.psi.stubs.StubElement;
import com.intellij.psi.stubs.StubInputStream;

import java.io.IOException;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class TsArrayTypeStubElementType extends TsStubElementType<TsArrayTypeStub, TsArrayType> {
    public TsArrayTypeStubElementType() {
        super("TS_ARRAY_TYPE");
    }

    @Override
    @NotNull
    public TsArrayTypeStub createStub(@NotNull TsArrayType psi, StubElement parentStub) {
        return new TsArrayTypeStubImpl(psi, parentStub, this);
    }

    @Override
    @NotNull
    public TsArrayTypeStub deserialize(@NotNull StubInputStream dataStream, StubElement parentStub) throws IOException {
        return new TsArrayTypeStubImpl(dataStream, parentStub, this);
    }

    @Nullable
    @Override
    public PsiElement createPsi(@NotNull ASTNode node) {
        // This is the AST-based counterpart of the stub's createPsi, so the PSI class is the same
        // whichever way the tree was built.
        return new TsArrayTypeImpl(node);
    }
}
