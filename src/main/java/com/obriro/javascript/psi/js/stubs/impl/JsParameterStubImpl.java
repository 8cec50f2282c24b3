/*
 * Stub for a single parameter that reuses the variable stub's behaviour. Its serializable content
 * pattern wraps the variable pattern with an empty list, so a parameter stub serializes the same
 * content as a variable stub. It can be built from PSI or read from a stream, and it recreates
 * stub-backed parameter PSI.
 */
package com.obriro.javascript.psi.js.stubs.impl;

import com.obriro.javascript.psi.js.JsParameter;
import com.obriro.javascript.psi.js.impl.JsParameterImpl;
import com.obriro.javascript.psi.js.stubs.JsParameterStub;
import com.intellij.psi.stubs.IStubElementType;
import com.intellij.psi.stubs.StubElement;
import com.intellij.psi.stubs.StubInputStream;

import java.io.IOException;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class JsParameterStubImpl extends JsVariableStubImpl<JsParameter> implements JsParameterStub {
    /**
     * Parent pattern plus no extra entries; anything added to the list would become part of every
     * parameter stub's serialized content.
     */
    protected static final JsStubElementSerializableContentPattern SERIALIZABLE_CONTENT_PATTERN =
            new JsStubElementSerializableContentPattern(
                    JsVariableStubImpl.SERIALIZABLE_CONTENT_PATTERN,
                    List.of()
            );

    /**
     * The writing constructor requires a JsStubElementType over JsParameter, while the reading one
     * below accepts any IStubElementType.
     */
    public JsParameterStubImpl(JsParameter psi, StubElement parentStub, @NotNull JsStubElementType<?, JsParameter> elementType) {
        super(psi, parentStub, elementType);
    }

    public JsParameterStubImpl(StubInputStream inputStream, StubElement parentStub, @NotNull IStubElementType elementType) throws IOException {
        super(inputStream, parentStub, elementType);
    }

    @Override
    public JsParameter createPsi() {
        return new JsParameterImpl(this);
    }

    @Override
    @NotNull
    protected JsStubElementSerializableContentPattern getSerializableContentPattern() {
        return SERIALIZABLE_CONTENT_PATTERN;
    }
}
