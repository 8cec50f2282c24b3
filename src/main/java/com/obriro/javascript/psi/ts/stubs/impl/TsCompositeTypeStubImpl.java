/*
 * Stub for composite type nodes, built from PSI or from a StubInputStream and turned back into
 * TsCompositeTypeImpl with the TS_COMPOSITE_TYPE constant. It overrides
 * getSerializableContentPattern to hand JsStubElementImpl an empty pattern, held as one static
 * constant shared by all instances.
 */
package com.obriro.javascript.psi.ts.stubs.impl;

import com.obriro.javascript.psi.js.stubs.impl.JsStubElementImpl;
import com.obriro.javascript.psi.js.stubs.impl.JsStubElementSerializableContentPattern;
import com.obriro.javascript.psi.js.stubs.impl.JsStubElementType;
import com.obriro.javascript.psi.ts.TsCompositeType;
import com.obriro.javascript.psi.ts.impl.TsCompositeTypeImpl;
import com.obriro.javascript.psi.ts.stubs.TsCompositeTypeStub;
import com.obriro.javascript.psi.ts.stubs.TsStubElementTypes;
import com.intellij.psi.stubs.StubElement;
import com.intellij.psi.stubs.StubInputStream;

import java.io.IOException;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public final class TsCompositeTypeStubImpl extends JsStubElementImpl<TsCompositeType> implements TsCompositeTypeStub {
    /**
     * List.of() gives an empty, immutable list, so the pattern names no entries and the shared
     * instance cannot be changed through that list.
     */
    private static final JsStubElementSerializableContentPattern SERIALIZABLE_CONTENT_PATTERN = new JsStubElementSerializableContentPattern(List.of());

    public TsCompositeTypeStubImpl(@NotNull TsCompositeType psi, StubElement parentStub, @NotNull JsStubElementType elementType) {
        super(psi, parentStub, elementType);
    }

    /**
     * Unlike the array stub, the reading constructor accepts any JsStubElementType, not only this
     * node's element type.
     */
    public TsCompositeTypeStubImpl(StubInputStream dataStream, StubElement parentStub, @NotNull JsStubElementType elementType) throws IOException {
        super(dataStream, parentStub, elementType);
    }

    @Override
    public TsCompositeType createPsi() {
        return new TsCompositeTypeImpl(this, TsStubElementTypes.TS_COMPOSITE_TYPE);
    }

    @NotNull
    @Override
    protected JsStubElementSerializableContentPattern getSerializableContentPattern() {
        // The same static instance is returned on every call, so no pattern is allocated per stub.
        return SERIALIZABLE_CONTENT_PATTERN;
    }
}
