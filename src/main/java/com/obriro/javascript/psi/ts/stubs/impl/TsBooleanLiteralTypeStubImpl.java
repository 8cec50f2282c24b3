/*
 * Stub for a boolean literal type, with any state shared by literal type stubs kept in
 * TsLiteralTypeStubImpl. It can be built from PSI or from a StubInputStream. createPsi rebuilds a
 * TsBooleanLiteralTypeImpl tied to TS_BOOLEAN_LITERAL_TYPE.
 */
package com.obriro.javascript.psi.ts.stubs.impl;

import com.obriro.javascript.psi.ts.TsBooleanLiteralType;
import com.obriro.javascript.psi.ts.impl.TsBooleanLiteralTypeImpl;
import com.obriro.javascript.psi.ts.stubs.TsStubElementTypes;
import com.intellij.psi.stubs.IStubElementType;
import com.intellij.psi.stubs.StubElement;
import com.intellij.psi.stubs.StubInputStream;

import java.io.IOException;

import org.jetbrains.annotations.NotNull;

public final class TsBooleanLiteralTypeStubImpl extends TsLiteralTypeStubImpl<TsBooleanLiteralType> {
    public TsBooleanLiteralTypeStubImpl(@NotNull TsBooleanLiteralType psi, StubElement parentStub, @NotNull IStubElementType elementType) {
        super(psi, parentStub, elementType);
    }

    /**
     * Both constructors take any IStubElementType, so the caller decides which element type the
     * stub records.
     */
    public TsBooleanLiteralTypeStubImpl(@NotNull StubInputStream dataStream, StubElement parentStub, @NotNull IStubElementType elementType) throws IOException {
        super(dataStream, parentStub, elementType);
    }

    @Override
    public TsBooleanLiteralType createPsi() {
        // The PSI gets the TS_BOOLEAN_LITERAL_TYPE constant regardless of the element type passed
        // to the constructor.
        return new TsBooleanLiteralTypeImpl(this, TsStubElementTypes.TS_BOOLEAN_LITERAL_TYPE);
    }
}
