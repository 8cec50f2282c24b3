/*
 * Stub for a field that keeps all its data through TsVariableStubImpl, built from a TsFieldImpl or
 * from a stub stream with a caller-given element type. createPsi and isOptional both throw here. A
 * usable element therefore comes only from a subclass that overrides createPsi, as
 * TsEnumFieldStubImpl does.
 */
package com.obriro.javascript.psi.ts.stubs.impl;

import com.obriro.javascript.psi.js.stubs.impl.JsStubElementSerializableContentPattern;
import com.obriro.javascript.psi.js.stubs.impl.JsStubElementType;
import com.obriro.javascript.psi.ts.TsVariable;
import com.obriro.javascript.psi.ts.impl.TsFieldImpl;
import com.obriro.javascript.psi.ts.stubs.TsFieldStub;
import com.obriro.javascript.util.JsUtil;
import com.intellij.psi.stubs.StubElement;
import com.intellij.psi.stubs.StubInputStream;

import java.io.IOException;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class TsFieldStubImpl extends TsVariableStubImpl implements TsFieldStub {

    /**
     * Protected so subclasses can chain it. The empty list adds no content, so a field serializes
     * exactly as a variable.
     */
    protected static final JsStubElementSerializableContentPattern SERIALIZABLE_CONTENT_PATTERN =
            new JsStubElementSerializableContentPattern(TsVariableStubImpl.SERIALIZABLE_CONTENT_PATTERN, List.of());

    public TsFieldStubImpl(TsFieldImpl psi, StubElement parentStub, @NotNull JsStubElementType<?, TsVariable> elementType) {
        super(psi, parentStub, elementType);
    }

    public TsFieldStubImpl(StubInputStream dataStream, StubElement parentStub, @NotNull JsStubElementType<?, TsVariable> elementType) throws IOException {
        super(dataStream, parentStub, elementType);
    }

    @Override
    public TsFieldImpl createPsi() {
        // Always throws, so code that rebuilds elements from stubs fails on a stub of this exact
        // class.
        throw JsUtil.unsupportedOperationException();
    }

    @Override
    public boolean isOptional() {
        // Also throws for TsEnumFieldStubImpl, which does not override it.
        throw JsUtil.unsupportedOperationException();
    }
}
