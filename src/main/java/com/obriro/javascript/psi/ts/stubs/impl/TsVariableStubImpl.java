/*
 * Stub for a TS variable. All stored data and its serialization come from JsVariableStubImpl, and
 * this class only supplies the TS PSI type when the stub is turned back into an element.
 */
package com.obriro.javascript.psi.ts.stubs.impl;

import com.obriro.javascript.psi.js.stubs.impl.JsStubElementType;
import com.obriro.javascript.psi.js.stubs.impl.JsVariableStubImpl;
import com.obriro.javascript.psi.ts.TsVariable;
import com.obriro.javascript.psi.ts.impl.TsVariableImpl;
import com.obriro.javascript.psi.ts.stubs.TsStubElementTypes;
import com.obriro.javascript.psi.ts.stubs.TsVariableStub;
import com.intellij.psi.stubs.StubElement;
import com.intellij.psi.stubs.StubInputStream;

import java.io.IOException;

import org.jetbrains.annotations.NotNull;

public class TsVariableStubImpl extends JsVariableStubImpl<TsVariable> implements TsVariableStub<TsVariable> {

    public TsVariableStubImpl(TsVariable psi, StubElement parent,
                              @NotNull JsStubElementType<?, TsVariable> elementType) {

        super(psi, parent, elementType);
    }

    /**
     * Reading from dataStream is left to the superclass, so the read order follows what its
     * serialize writes.
     */
    public TsVariableStubImpl(StubInputStream dataStream, StubElement parent,
                              @NotNull JsStubElementType<?, TsVariable> elementType) throws IOException {

        super(dataStream, parent, elementType);
    }

    @Override
    public TsVariable createPsi() {

        // Always uses TS_VARIABLE, even if the stub was built with a different element type.
        return new TsVariableImpl(this, TsStubElementTypes.TS_VARIABLE);
    }
}
