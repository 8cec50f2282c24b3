/*
 * Stub element type for TypeScript indexed access type nodes, registered under the debug name
 * TS_INDEXED_ACCESS_TYPE. It turns AST nodes into TsIndexedAccessTypeImpl instances. The stubs it
 * builds hold only their parent and this element type, so nothing about the indexed type itself is
 * kept in them.
 */
package com.obriro.javascript.psi.ts.impl;

import com.obriro.javascript.psi.ts.TsIndexedAccessType;
import com.obriro.javascript.psi.ts.stubs.TsIndexedAccessTypeStub;
import com.obriro.javascript.psi.ts.stubs.impl.TsIndexedAccessTypeStubImpl;
import com.obriro.javascript.psi.ts.stubs.impl.TsStubElementType;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElement;
import com.intellij.psi.stubs.StubElement;
import com.intellij.psi.stubs.StubInputStream;

import java.io.IOException;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class TsIndexedAccessTypeElementType extends TsStubElementType<TsIndexedAccessTypeStub, TsIndexedAccessType> {
    public TsIndexedAccessTypeElementType() {
        super("TS_INDEXED_ACCESS_TYPE");
    }

    @Override
    public @Nullable PsiElement createPsi(@NotNull ASTNode node) {
        return new TsIndexedAccessTypeImpl(node);
    }

    @Override
    public @NotNull TsIndexedAccessTypeStub createStub(@NotNull TsIndexedAccessType psi, StubElement parentStub) {
        return new TsIndexedAccessTypeStubImpl(parentStub, this);
    }

    @Override
    public @NotNull TsIndexedAccessTypeStub deserialize(@NotNull StubInputStream dataStream, StubElement parentStub) throws IOException {
        // Nothing is read from the stream, so the stub restored here matches the one createStub
        // builds.
        return new TsIndexedAccessTypeStubImpl(parentStub, this);
    }
}
