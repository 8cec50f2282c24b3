/*
 * Stub for a TypeScript parameter. It stores nothing beyond JsParameterStubImpl and always reports
 * the parameter as not optional. Both constructors pin the element type to TS_PARAMETER, whichever
 * path creates the stub.
 */
package com.obriro.javascript.psi.ts.stubs.impl;

import com.obriro.javascript.psi.js.JsParameter;
import com.obriro.javascript.psi.js.stubs.impl.JsParameterStubImpl;
import com.obriro.javascript.psi.js.stubs.impl.JsStubElementSerializableContentPattern;
import com.obriro.javascript.psi.ts.impl.TsParameterImpl;
import com.obriro.javascript.psi.ts.stubs.TsStubElementTypes;
import com.intellij.psi.stubs.StubElement;
import com.intellij.psi.stubs.StubInputStream;

import java.io.IOException;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public final class TsParameterStubImpl extends JsParameterStubImpl {

    /**
     * The parent parameter pattern wrapped with an empty List.of(), so no extra serialized entries
     * are declared.
     */
    private static final JsStubElementSerializableContentPattern SERIALIZABLE_CONTENT_PATTERN =
            new JsStubElementSerializableContentPattern(JsParameterStubImpl.SERIALIZABLE_CONTENT_PATTERN, List.of());

    public TsParameterStubImpl(final JsParameter psi, final StubElement parentStub) {
        super(psi, parentStub, TsStubElementTypes.TS_PARAMETER);
    }

    public TsParameterStubImpl(final StubInputStream dataStream, final StubElement parentStub) throws IOException {
        super(dataStream, parentStub, TsStubElementTypes.TS_PARAMETER);
    }

    @Override
    public JsParameter createPsi() {
        return new TsParameterImpl(this);
    }

    @Override
    public boolean isOptional() {
        // Always false, whatever the inherited stub data holds. Callers reading optionality from
        // any TypeScript parameter stub get false.
        return false;
    }

    @Override
    protected @NotNull JsStubElementSerializableContentPattern getSerializableContentPattern() {
        // Returns the shared static pattern, so every instance uses the same one.
        return SERIALIZABLE_CONTENT_PATTERN;
    }

}
