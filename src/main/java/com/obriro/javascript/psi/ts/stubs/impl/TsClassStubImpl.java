package com.obriro.javascript.psi.ts.stubs.impl;

import com.obriro.javascript.psi.js.stubs.impl.JsClassStubImpl;
import com.obriro.javascript.psi.ts.TsClass;
import com.obriro.javascript.psi.ts.impl.TsClassImpl;
import com.obriro.javascript.psi.ts.stubs.TsClassStub;
import com.intellij.psi.stubs.StubElement;
import com.intellij.psi.stubs.StubInputStream;

import java.io.IOException;

/**
 * Class stub whose PSI is always a TsClassImpl.
 */
public class TsClassStubImpl extends JsClassStubImpl<TsClass> implements TsClassStub {
    public TsClassStubImpl(TsClass psi, StubElement parentStub, TsClassStubElementType elementType) {
        // Passes 0 as the extra argument to the base class stub.
        super(psi, parentStub, elementType, 0);
    }

    public TsClassStubImpl(StubInputStream dataStream, StubElement parentStub, TsClassStubElementType elementType) throws IOException {
        super(dataStream, parentStub, elementType);
    }

    @Override
    public TsClass createPsi() {
        // Stub-based PSI is a TsClassImpl even when the element type is for a class expression.
        return new TsClassImpl(this);
    }
}
