/*
 * Stub for a TypeScript string literal type. All data handling, storage and serialization are left
 * to TsLiteralTypeStubImpl, and both constructors forward their arguments unchanged. Only
 * createPsi is specific here: it returns a TsStringLiteralTypeImpl that is always tagged
 * TS_STRING_LITERAL_TYPE.
 */
package com.obriro.javascript.psi.ts.stubs.impl;

import com.obriro.javascript.psi.ts.TsStringLiteralType;
import com.obriro.javascript.psi.ts.impl.TsStringLiteralTypeImpl;
import com.obriro.javascript.psi.ts.stubs.TsStubElementTypes;
import com.intellij.psi.stubs.IStubElementType;
import com.intellij.psi.stubs.StubElement;
import com.intellij.psi.stubs.StubInputStream;

import java.io.IOException;

import org.jetbrains.annotations.NotNull;

public final class TsStringLiteralTypeStubImpl extends TsLiteralTypeStubImpl<TsStringLiteralType> {

    public TsStringLiteralTypeStubImpl(final @NotNull TsStringLiteralType psi,
                                       final StubElement parentStub,
                                       final @NotNull IStubElementType elementType) {
        super(psi, parentStub, elementType);
    }

    public TsStringLiteralTypeStubImpl(final @NotNull StubInputStream dataStream,
                                       final StubElement parentStub,
                                       final @NotNull IStubElementType elementType) throws IOException {
        super(dataStream, parentStub, elementType);
    }

    @Override
    public TsStringLiteralType createPsi() {
        // Uses the fixed TS_STRING_LITERAL_TYPE, not the elementType the stub was constructed
        // with.
        return new TsStringLiteralTypeImpl(this, TsStubElementTypes.TS_STRING_LITERAL_TYPE);
    }
}
