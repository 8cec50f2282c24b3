/*
 * Element type for composite type nodes. createStub maps parsed PSI to TsCompositeTypeStubImpl,
 * deserialize reads the same stub class back from a stub stream, and createPsi wraps plain AST
 * nodes as TsCompositeTypeImpl. Both routes lead to TsCompositeTypeImpl, so callers get one PSI
 * class whether the tree is stub-backed or AST-backed.
 */
package com.obriro.javascript.psi.ts.stubs.impl;

import com.obriro.javascript.psi.ts.TsCompositeType;
import com.obriro.javascript.psi.ts.impl.TsCompositeTypeImpl;
import com.obriro.javascript.psi.ts.stubs.TsCompositeTypeStub;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElement;
import com.intellij.psi.stubs.StubElement;
import com.intellij.psi.stubs.StubInputStream;

import java.io.IOException;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class TsCompositeTypeStubElementType extends TsStubElementType<TsCompositeTypeStub, TsCompositeType> {
    public TsCompositeTypeStubElementType() {
        super("TS_COMPOSITE_TYPE");
    }

    @NotNull
    @Override
    public TsCompositeTypeStub createStub(@NotNull TsCompositeType psi, StubElement parentStub) {
        return new TsCompositeTypeStubImpl(psi, parentStub, this);
    }

    @NotNull
    @Override
    public TsCompositeTypeStub deserialize(@NotNull StubInputStream dataStream, StubElement parentStub) throws IOException {
        // The stub constructor does the stream reading, and any IOException it throws propagates
        // out of deserialize.
        return new TsCompositeTypeStubImpl(dataStream, parentStub, this);
    }

    @Nullable
    @Override
    public PsiElement createPsi(@NotNull ASTNode node) {
        return new TsCompositeTypeImpl(node);
    }
}
