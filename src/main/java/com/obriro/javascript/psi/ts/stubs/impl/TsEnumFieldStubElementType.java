/*
 * Element type for enum fields, a TsFieldStubElementType that swaps in enum-specific classes.
 * createStub and deserialize produce TsEnumFieldStubImpl, and createPsi makes TsEnumFieldImpl. The
 * stub methods keep the TsVariableStub and TsVariable signatures, so code written against the
 * field element type handles enum fields as well.
 */
package com.obriro.javascript.psi.ts.stubs.impl;

import com.obriro.javascript.psi.ts.TsVariable;
import com.obriro.javascript.psi.ts.impl.TsEnumFieldImpl;
import com.obriro.javascript.psi.ts.stubs.TsVariableStub;
import com.intellij.lang.ASTNode;
import com.intellij.psi.stubs.StubElement;
import com.intellij.psi.stubs.StubInputStream;

import java.io.IOException;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class TsEnumFieldStubElementType extends TsFieldStubElementType {
    public TsEnumFieldStubElementType() {
        super("TS_ENUM_FIELD");
    }

    @NotNull
    @Override
    public TsVariableStub<TsVariable> createStub(@NotNull TsVariable psi, StubElement parentStub) {
        // The cast requires the PSI to be a TsEnumFieldImpl; any other TsVariable passed here
        // throws ClassCastException.
        return new TsEnumFieldStubImpl((TsEnumFieldImpl)psi, parentStub, this);
    }

    @NotNull
    @Override
    public TsVariableStub<TsVariable> deserialize(@NotNull StubInputStream dataStream, StubElement parentStub) throws IOException {
        return new TsEnumFieldStubImpl(dataStream, parentStub, this);
    }

    @Nullable
    @Override
    public TsEnumFieldImpl createPsi(@NotNull ASTNode node) {
        return new TsEnumFieldImpl(node);
    }
}
