/*
 * Holds the stub for a destructuring property, adding a rest flag to the named-stub fields of
 * JsNamedStubBase. The flag is serialized through the content pattern, so constructing from PSI
 * and from a stream must go through the same IS_REST_FLAG entry to keep the layout consistent.
 */
package com.obriro.javascript.psi.js.stubs.impl;

import com.obriro.javascript.psi.js.JsDestructuringProperty;
import com.obriro.javascript.psi.js.impl.JsDestructuringPropertyImpl;
import com.obriro.javascript.psi.js.stubs.JsStubElementTypes;
import com.intellij.psi.stubs.StubElement;
import com.intellij.psi.stubs.StubInputStream;

import java.io.IOException;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public final class JsDestructuringPropertyStubImpl extends JsNamedStubBase<JsDestructuringProperty> {
    /**
     * Shared descriptor for the rest flag; the same instance is used both for writing and reading,
     * linking the field to its slot in the pattern.
     */
    private static final JsStubElementSerializableContentPattern.BooleanData IS_REST_FLAG = new JsStubElementSerializableContentPattern.BooleanData();
    /**
     * isRest is among the serialized fields, after those of JsNamedStubBase.
     */
    private static final JsStubElementSerializableContentPattern SERIALIZABLE_CONTENT_PATTERN = new JsStubElementSerializableContentPattern(JsNamedStubBase.SERIALIZABLE_CONTENT_PATTERN, List.of(IS_REST_FLAG));
    
    /**
     * Cached so isRest needs no pattern lookup after construction.
     */
    private final boolean isRest;
    
    public JsDestructuringPropertyStubImpl(final JsDestructuringProperty psi, final StubElement parentStub) {
        // writeData encodes psi.isRest() into the IS_REST_FLAG slot of this class's pattern,
        // starting from 0, and the result is handed to the base constructor.
        super(psi, parentStub, JsStubElementTypes.DESTRUCTURING_PROPERTY, writeData(0, SERIALIZABLE_CONTENT_PATTERN, IS_REST_FLAG, psi.isRest()));
        // isRest is captured from the PSI while the stub is being built from source, and read back
        // from the stream.
        this.isRest = psi.isRest();
    }
    
    public JsDestructuringPropertyStubImpl(final StubInputStream dataStream, final StubElement parentStub) throws IOException {
        super(dataStream, parentStub, JsStubElementTypes.DESTRUCTURING_PROPERTY);
        // Read only after the base constructor, so the inherited named-stub fields are restored
        // first and the flag comes after them, matching the pattern order.
        this.isRest = readData(IS_REST_FLAG);
    }
    
    @Override
    public JsDestructuringProperty createPsi() {
        return new JsDestructuringPropertyImpl(this);
    }
    
    /**
     * Overriding this is what makes the rest flag part of the serialized form; returning the
     * parent pattern would leave it out.
     */
    @Override
    protected @NotNull JsStubElementSerializableContentPattern getSerializableContentPattern() {
        return SERIALIZABLE_CONTENT_PATTERN;
    }

    public boolean isRest() {
        return this.isRest;
    }
}
