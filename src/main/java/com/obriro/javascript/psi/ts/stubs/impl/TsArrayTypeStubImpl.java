/*
 * Stub for an array type node that declares no fields of its own. One constructor captures it from
 * PSI, the other reads it back from a StubInputStream, and content handling stays in
 * JsStubElementImpl. createPsi turns the stub into a TsArrayTypeImpl bound to the TS_ARRAY_TYPE
 * element type.
 */
package com.obriro.javascript.psi.ts.stubs.impl;

import com.obriro.javascript.psi.js.stubs.impl.JsStubElementImpl;
import com.obriro.javascript.psi.js.stubs.impl.JsStubElementType;
import com.obriro.javascript.psi.ts.TsArrayType;
import com.obriro.javascript.psi.ts.impl.TsArrayTypeImpl;
import com.obriro.javascript.psi.ts.stubs.TsArrayTypeStub;
import com.obriro.javascript.psi.ts.stubs.TsStubElementTypes;
import com.intellij.psi.stubs.StubElement;
import com.intellij.psi.stubs.StubInputStream;

import java.io.IOException;

import org.jetbrains.annotations.NotNull;

public final class TsArrayTypeStubImpl extends JsStubElementImpl<TsArrayType> implements TsArrayTypeStub {
    public TsArrayTypeStubImpl(@NotNull TsArrayType psi, StubElement parentStub, @NotNull JsStubElementType elementType) {
        super(psi, parentStub, elementType);
    }

    /**
     * The reading constructor only accepts TsArrayTypeStubElementType, while the PSI constructor
     * takes any JsStubElementType. A stream read failure surfaces as the IOException thrown by the
     * super constructor.
     */
    public TsArrayTypeStubImpl(StubInputStream dataStream, StubElement parentStub, TsArrayTypeStubElementType elementType) throws IOException {
        super(dataStream, parentStub, elementType);
    }

    @Override
    public TsArrayType createPsi() {
        // The PSI always gets the shared TS_ARRAY_TYPE constant, not the element type this stub
        // was built with.
        return new TsArrayTypeImpl(this, TsStubElementTypes.TS_ARRAY_TYPE);
    }
}
