/*
 * Ties the TS_STRING_LITERAL_TYPE node kind to its PSI and stub classes. createPsi wraps a parsed
 * node, createStub builds a stub from that PSI, and deserialize rebuilds the stub from a stored
 * stream.
 */
package com.obriro.javascript.psi.ts.stubs;

import com.obriro.javascript.psi.ts.TsStringLiteralType;
import com.obriro.javascript.psi.ts.impl.TsStringLiteralTypeImpl;
import com.obriro.javascript.psi.ts.stubs.impl.TsStringLiteralTypeStubImpl;
import com.obriro.javascript.psi.ts.stubs.impl.TsStubElementType;
import com.intellij.lang.ASTNode;
import com.intellij.psi.stubs.StubElement;
import com.intellij.psi.stubs.StubInputStream;

import java.io.IOException;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class TsStringLiteralTypeElementType extends TsStubElementType<TsLiteralTypeStub<TsStringLiteralType>, TsStringLiteralType> {
    public TsStringLiteralTypeElementType() {
        // The name given to the base type matches the constant in TsStubElementTypes that holds
        // the shared instance of this class.
        super("TS_STRING_LITERAL_TYPE");
    }

    @Override
    @Nullable
    public TsStringLiteralType createPsi(@NotNull ASTNode node) {
        return new TsStringLiteralTypeImpl(node);
    }

    @Override
    @NotNull
    public TsLiteralTypeStub<TsStringLiteralType> createStub(@NotNull TsStringLiteralType psi, StubElement parentStub) {
        return new TsStringLiteralTypeStubImpl(psi, parentStub, this);
    }

    @Override
    @NotNull
    public TsLiteralTypeStub<TsStringLiteralType> deserialize(@NotNull StubInputStream dataStream, StubElement parentStub) throws IOException {
        // Passing this keeps the rebuilt stub tied to the same element type as one made by
        // createStub.
        return new TsStringLiteralTypeStubImpl(dataStream, parentStub, this);
    }
}
