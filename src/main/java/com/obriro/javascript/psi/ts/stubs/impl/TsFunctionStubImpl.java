/*
 * Generic stub for TypeScript functions, shared with subclasses such as
 * TsFunctionPropertyStubImpl. Two constructors take an explicit element type. Two more fall back
 * to TsStubElementTypes.TS_FUNCTION. Serialization is JsFunctionStubImpl's, unchanged. createPsi
 * always yields a TsFunctionImpl cast to T, so a subclass with a different T overrides it.
 */
package com.obriro.javascript.psi.ts.stubs.impl;

import com.obriro.javascript.psi.js.stubs.impl.JsFunctionStubImpl;
import com.obriro.javascript.psi.js.stubs.impl.JsStubElementSerializableContentPattern;
import com.obriro.javascript.psi.js.stubs.impl.JsStubElementType;
import com.obriro.javascript.psi.ts.TsFunction;
import com.obriro.javascript.psi.ts.impl.TsFunctionImpl;
import com.obriro.javascript.psi.ts.stubs.TsFunctionStub;
import com.obriro.javascript.psi.ts.stubs.TsStubElementTypes;
import com.obriro.javascript.util.JsUtil;
import com.intellij.psi.stubs.StubElement;
import com.intellij.psi.stubs.StubInputStream;

import java.io.IOException;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class TsFunctionStubImpl<T extends TsFunction> extends JsFunctionStubImpl<T> implements TsFunctionStub<T> {

    /**
     * Private, but subclasses still use it through the inherited getSerializableContentPattern
     * unless they override that.
     */
    private static final JsStubElementSerializableContentPattern SERIALIZABLE_CONTENT_PATTERN =
            new JsStubElementSerializableContentPattern(JsFunctionStubImpl.SERIALIZABLE_CONTENT_PATTERN, List.of());

    /**
     * Protected: only subclasses choose their own element type; other callers get TS_FUNCTION.
     */
    protected TsFunctionStubImpl(T psi, StubElement parentStub, @NotNull JsStubElementType<?, T> elementType) {
        super(psi, parentStub, elementType);
    }

    @SuppressWarnings("rawtypes")
    public TsFunctionStubImpl(StubInputStream dataStream, StubElement parentStub, @NotNull JsStubElementType elementType) throws IOException {
        super(dataStream, parentStub, elementType);
    }

    /**
     * The double cast through the raw type is needed because TS_FUNCTION is typed for TsFunction,
     * not for T; the compiler cannot check it.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public TsFunctionStubImpl(T psi, StubElement parentStub) {
        // The shared TS_FUNCTION type is reused for every function subtype T
        this(psi, parentStub, (JsStubElementType<?, T>) (JsStubElementType) TsStubElementTypes.TS_FUNCTION);
    }

    public TsFunctionStubImpl(StubInputStream dataStream, StubElement parentStub) throws IOException {
        this(dataStream, parentStub, TsStubElementTypes.TS_FUNCTION);
    }

    @Override
    @SuppressWarnings("unchecked")
    public T createPsi() {
        // The cast to T is unchecked. It holds when T is TsFunction, which is what
        // TsFunctionStubElementType creates; a subclass with another T overrides this method.
        return (T)new TsFunctionImpl<>(this, TsStubElementTypes.TS_FUNCTION);
    }

    @Override
    public boolean isOptional() {
        // Throws for this class and for any subclass that does not override it,
        // TsFunctionPropertyStubImpl included.
        throw JsUtil.unsupportedOperationException();
    }

    @Override
    protected @NotNull JsStubElementSerializableContentPattern getSerializableContentPattern() {
        return SERIALIZABLE_CONTENT_PATTERN;
    }
}
