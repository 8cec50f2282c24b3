/*
 * TypeScript variant of the JavaScript parameter list stub. Both constructors forward their
 * arguments unchanged to JsParameterListStubImpl, so storage and serialization are inherited. The
 * only difference is createPsi, which returns a TsParameterListImpl.
 */
package com.obriro.javascript.psi.ts.stubs.impl;

import com.obriro.javascript.psi.js.JsParameterList;
import com.obriro.javascript.psi.js.stubs.impl.JsParameterListStubImpl;
import com.obriro.javascript.psi.ts.impl.TsParameterListImpl;
import com.intellij.psi.stubs.IStubElementType;
import com.intellij.psi.stubs.StubElement;
import com.intellij.psi.stubs.StubInputStream;

import java.io.IOException;

import org.jetbrains.annotations.NotNull;

public final class TsParameterListStubImpl extends JsParameterListStubImpl {

    public TsParameterListStubImpl(final JsParameterList psi,
                                   final StubElement parentStub,
                                   final @NotNull IStubElementType elementType) {
        super(psi, parentStub, elementType);
    }

    public TsParameterListStubImpl(final StubInputStream dataStream,
                                   final StubElement parentStub,
                                   final @NotNull IStubElementType elementType) throws IOException {
        super(dataStream, parentStub, elementType);
    }

    @Override
    public JsParameterList createPsi() {
        // Builds the PSI from this stub alone; no element type is given here, unlike the scalar
        // and string literal stubs.
        return new TsParameterListImpl(this);
    }
}
