/*
 * A stub for a typeof type that holds no data and only keeps its place in the stub tree. Both
 * constructors just register the parent and the element type, and createPsi turns the stub back
 * into a PSI element backed by it.
 */
package com.obriro.javascript.psi.ts.stubs.impl;

import com.obriro.javascript.psi.js.stubs.impl.JsStubElementImpl;
import com.obriro.javascript.psi.ts.TsTypeofType;
import com.obriro.javascript.psi.ts.impl.TsTypeofTypeImpl;
import com.obriro.javascript.psi.ts.stubs.TsStubElementTypes;
import com.obriro.javascript.psi.ts.stubs.TsTypeofTypeStub;
import com.intellij.psi.stubs.IStubElementType;
import com.intellij.psi.stubs.IndexSink;
import com.intellij.psi.stubs.StubElement;
import com.intellij.psi.stubs.StubInputStream;
import com.intellij.psi.stubs.StubOutputStream;

import java.io.IOException;

import org.jetbrains.annotations.NotNull;

public final class TsTypeofTypeStubImpl extends JsStubElementImpl<TsTypeofType> implements TsTypeofTypeStub {

    /**
     * The psi argument is ignored, because there is nothing to copy from it.
     */
    public TsTypeofTypeStubImpl(TsTypeofType psi, StubElement parent, IStubElementType elementType) {
        super(parent, elementType);
    }

    /**
     * Nothing is read from dataStream, which keeps it in step with the empty serialize. If a field
     * is ever stored, both must change together.
     */
    public TsTypeofTypeStubImpl(@NotNull StubInputStream dataStream, StubElement parent,
                                @NotNull IStubElementType elementType) throws IOException {

        super(parent, elementType);
    }

    @Override
    public TsTypeofType createPsi() {

        // Uses the TS_TYPEOF_TYPE constant, not the element type given to the constructor.
        return new TsTypeofTypeImpl(this, TsStubElementTypes.TS_TYPEOF_TYPE);
    }

    // This stub has no index entries.
    @Override
    public void index(IndexSink indexSink) {

    }

    // This stub stores no data of its own.
    @Override
    public void serialize(StubOutputStream dataStream) throws IOException {

    }
}
