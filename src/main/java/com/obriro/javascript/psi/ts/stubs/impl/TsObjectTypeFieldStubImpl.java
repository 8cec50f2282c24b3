/*
 * Stub for a TypeScript object type field that stores nothing beyond what JsNamedStubBase stores.
 * One constructor builds it from a PSI element and always tags it TS_OBJECT_TYPE_FIELD. The other
 * rebuilds it from a stub input stream under whatever element type the caller passes. createPsi
 * turns the stub back into a TsObjectTypeFieldImpl bound to this stub.
 */
package com.obriro.javascript.psi.ts.stubs.impl;

import com.obriro.javascript.psi.js.stubs.impl.JsNamedStubBase;
import com.obriro.javascript.psi.js.stubs.impl.JsStubElementSerializableContentPattern;
import com.obriro.javascript.psi.js.stubs.impl.JsStubElementType;
import com.obriro.javascript.psi.ts.TsObjectTypeField;
import com.obriro.javascript.psi.ts.impl.TsObjectTypeFieldImpl;
import com.obriro.javascript.psi.ts.stubs.TsObjectTypeFieldStub;
import com.obriro.javascript.psi.ts.stubs.TsStubElementTypes;
import com.intellij.psi.stubs.StubElement;
import com.intellij.psi.stubs.StubInputStream;

import java.io.IOException;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class TsObjectTypeFieldStubImpl extends JsNamedStubBase<TsObjectTypeField> implements TsObjectTypeFieldStub {

    /**
     * Wraps the named base pattern with an empty List.of(), so this class adds no serialized
     * entries of its own.
     */
    private static final JsStubElementSerializableContentPattern SERIALIZABLE_CONTENT_PATTERN =
            new JsStubElementSerializableContentPattern(JsNamedStubBase.SERIALIZABLE_CONTENT_PATTERN, List.of());

    public TsObjectTypeFieldStubImpl(@NotNull final TsObjectTypeField psi,
                                     @Nullable final StubElement parentStub) {
        // The element type is hard-wired here, while the stream constructor below uses its
        // elementType argument.
        super(psi, parentStub, TsStubElementTypes.TS_OBJECT_TYPE_FIELD);
    }

    public TsObjectTypeFieldStubImpl(final StubInputStream dataStream,
                                     final StubElement parentStub,
                                     final JsStubElementType elementType) throws IOException {
        super(dataStream, parentStub, elementType);
    }

    @Override
    public TsObjectTypeField createPsi() {
        // The PSI is always tagged TS_OBJECT_TYPE_FIELD, even if the stub was read with another
        // element type.
        return new TsObjectTypeFieldImpl(this, TsStubElementTypes.TS_OBJECT_TYPE_FIELD);
    }

    @Override
    protected @NotNull JsStubElementSerializableContentPattern getSerializableContentPattern() {
        return SERIALIZABLE_CONTENT_PATTERN;
    }
}
