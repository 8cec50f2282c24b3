/*
 * Element type for fields, named "TS_FIELD" by default or by a caller-given debug name. It asks
 * for a stub on every node. Its own createPsi, createStub and deserialize each throw
 * JsUtil.unsupportedOperationException, so any of them called on this type itself ends in that
 * exception.
 */
package com.obriro.javascript.psi.ts.stubs.impl;

import com.obriro.javascript.psi.ts.TsVariable;
import com.obriro.javascript.psi.ts.impl.TsFieldImpl;
import com.obriro.javascript.psi.ts.stubs.TsVariableStub;
import com.obriro.javascript.util.JsUtil;
import com.intellij.lang.ASTNode;
import com.intellij.psi.stubs.StubElement;
import com.intellij.psi.stubs.StubInputStream;

import java.io.IOException;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class TsFieldStubElementType extends TsVariableStubElementType {

    public TsFieldStubElementType() {
        super("TS_FIELD");
    }

    /**
     * Lets another type reuse this one's stub rules under its own debug name.
     */
    public TsFieldStubElementType(String debugName) {
        super(debugName);
    }

    @Override
    public @Nullable TsFieldImpl createPsi(@NotNull ASTNode node) {
        // Never returns a value; the @Nullable return type is only the shape of the inherited
        // signature.
        throw JsUtil.unsupportedOperationException();
    }

    @Override
    public boolean shouldCreateStub(ASTNode node) {
        // Returns true for every node, so no field node is left out when the stub tree is built.
        return true;
    }

    @Override
    public @NotNull TsVariableStub<TsVariable> createStub(@NotNull TsVariable psi, StubElement parentStub) {
        throw JsUtil.unsupportedOperationException();
    }

    @Override
    public @NotNull TsVariableStub<TsVariable> deserialize(@NotNull StubInputStream dataStream, StubElement parentStub) throws IOException {
        throw JsUtil.unsupportedOperationException();
    }
}
