/*
 * Stub for one enum member, built either from a TsEnumFieldImpl element or from a stub input
 * stream; both paths hand straight to TsFieldStubImpl, which stores the data. It adds nothing to
 * the field's serialized content. It differs from its parent only in createPsi, which returns a
 * real TsEnumFieldImpl where the parent throws.
 */
package com.obriro.javascript.psi.ts.stubs.impl;

import com.obriro.javascript.psi.js.stubs.impl.JsStubElementSerializableContentPattern;
import com.obriro.javascript.psi.js.stubs.impl.JsStubElementType;
import com.obriro.javascript.psi.ts.TsVariable;
import com.obriro.javascript.psi.ts.impl.TsEnumFieldImpl;
import com.obriro.javascript.psi.ts.stubs.TsEnumFieldStub;
import com.intellij.psi.stubs.StubElement;
import com.intellij.psi.stubs.StubInputStream;

import java.io.IOException;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public final class TsEnumFieldStubImpl extends TsFieldStubImpl implements TsEnumFieldStub {

    /**
     * Chains the field pattern with an empty list, so an enum member writes and reads exactly the
     * content a plain field does.
     */
    private static final JsStubElementSerializableContentPattern SERIALIZABLE_CONTENT_PATTERN =
            new JsStubElementSerializableContentPattern(TsFieldStubImpl.SERIALIZABLE_CONTENT_PATTERN, List.of());

    @SuppressWarnings("rawtypes")
    public TsEnumFieldStubImpl(TsEnumFieldImpl psi, StubElement parentStub, @NotNull JsStubElementType<?, TsVariable> elementType) {
        super(psi, parentStub, elementType);
    }

    public TsEnumFieldStubImpl(StubInputStream dataStream, StubElement parentStub, @NotNull JsStubElementType<?, TsVariable> elementType) throws IOException {
        super(dataStream, parentStub, elementType);
    }

    @Override
    public TsEnumFieldImpl createPsi() {
        // This is where a concrete element comes from, because the inherited
        // TsFieldStubImpl.createPsi always throws. isOptional is not overridden, so it still
        // throws here.
        return new TsEnumFieldImpl(this);
    }

    @Override
    protected @NotNull JsStubElementSerializableContentPattern getSerializableContentPattern() {
        return SERIALIZABLE_CONTENT_PATTERN;
    }
}
