/*
 * Scalar type stub that carries one extra value, a nullable fully qualified type name. Built from
 * PSI, it takes the name from the element. Built from a stream, it first lets the base class read
 * its data and then reads the name. serialize writes the base data and then the name, and this
 * order must match the stream constructor's reads.
 */
package com.obriro.javascript.psi.ts.stubs.impl;

import com.obriro.javascript.psi.js.stubs.impl.JsStubElementImpl;
import com.obriro.javascript.psi.js.stubs.impl.JsStubElementType;
import com.obriro.javascript.psi.ts.TsScalarType;
import com.obriro.javascript.psi.ts.impl.TsScalarTypeImpl;
import com.obriro.javascript.psi.ts.stubs.TsScalarTypeStub;
import com.obriro.javascript.psi.ts.stubs.TsStubElementTypes;
import com.intellij.psi.stubs.StubElement;
import com.intellij.psi.stubs.StubInputStream;
import com.intellij.psi.stubs.StubOutputStream;

import java.io.IOException;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class TsScalarTypeStubImpl extends JsStubElementImpl<TsScalarType> implements TsScalarTypeStub {

    /**
     * May be null when the PSI has no name; writeName and readNameString carry a null through
     * serialization.
     */
    @Nullable
    private final String fullyQualifiedTypeName;

    public TsScalarTypeStubImpl(final TsScalarType psi,
                                final StubElement parentStub,
                                final @NotNull JsStubElementType elementType) {
        super(psi, parentStub, elementType);
        // Copied once at stub build time, so later reads of the stub do not consult the PSI.
        fullyQualifiedTypeName = psi.getFullyQualifiedTypeName();
    }

    public TsScalarTypeStubImpl(final @NotNull StubInputStream dataStream,
                                final StubElement parentStub,
                                final @NotNull JsStubElementType elementType) throws IOException {
        super(dataStream, parentStub, elementType);
        // Read after the base data because serialize writes it last; swapping either side would
        // misread the stream.
        fullyQualifiedTypeName = dataStream.readNameString();
    }

    @Override
    public TsScalarType createPsi() {
        // The PSI is always tagged TS_SCALAR_TYPE, regardless of the elementType passed to the
        // constructor.
        return new TsScalarTypeImpl(this, TsStubElementTypes.TS_SCALAR_TYPE);
    }

    @Override
    public void serialize(final StubOutputStream dataStream) throws IOException {
        super.serialize(dataStream);
        // Must stay after super.serialize to mirror the read in the stream constructor.
        dataStream.writeName(fullyQualifiedTypeName);
    }
}
