/*
 * Connects TS typeof-type nodes to the stub machinery: createPsi wraps a parsed AST node,
 * createStub builds a stub from existing PSI, and deserialize rebuilds one from stored data.
 */
package com.obriro.javascript.psi.ts.stubs.impl;

import com.obriro.javascript.psi.ts.TsTypeofType;
import com.obriro.javascript.psi.ts.impl.TsTypeofTypeImpl;
import com.obriro.javascript.psi.ts.stubs.TsTypeofTypeStub;
import com.intellij.lang.ASTNode;
import com.intellij.psi.stubs.StubElement;
import com.intellij.psi.stubs.StubInputStream;

import java.io.IOException;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class TsTypeofTypeStubElementType extends TsStubElementType<TsTypeofTypeStub, TsTypeofType> {

    public TsTypeofTypeStubElementType() {
        // The string is this element type's debug name.
        super("TS_TYPEOF_TYPE");
    }

    @Nullable
    @Override
    public TsTypeofTypeImpl createPsi(@NotNull ASTNode node) {

        return new TsTypeofTypeImpl(node);
    }

    @NotNull
    @Override
    public TsTypeofTypeStub createStub(@NotNull TsTypeofType psi, StubElement parent) {

        return new TsTypeofTypeStubImpl(psi, parent, this);
    }

    @NotNull
    @Override
    public TsTypeofTypeStub deserialize(@NotNull StubInputStream dataStream, StubElement parent) throws IOException {

        // Reads nothing from dataStream, which matches the stub's serialize, since that writes
        // nothing.
        return new TsTypeofTypeStubImpl(dataStream, parent, this);
    }
}
