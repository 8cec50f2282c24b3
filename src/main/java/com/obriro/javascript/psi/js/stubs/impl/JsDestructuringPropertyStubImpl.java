package com.obriro.javascript.psi.js.stubs.impl;

import com.obriro.javascript.psi.js.JsDestructuringProperty;
import com.obriro.javascript.psi.js.impl.JsDestructuringPropertyImpl;
import com.obriro.javascript.psi.js.stubs.JsStubElementTypes;
import com.intellij.psi.stubs.StubElement;
import com.intellij.psi.stubs.StubInputStream;

import java.io.IOException;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Named stub for a destructuring property. The name handling comes from JsNamedStubBase.
 */
public final class JsDestructuringPropertyStubImpl extends JsNamedStubBase<JsDestructuringProperty> {
    /**
     * The list is empty, so isRest is not among the serialized fields.
     */
    private static final JsStubElementSerializableContentPattern SERIALIZABLE_CONTENT_PATTERN = new JsStubElementSerializableContentPattern(JsNamedStubBase.SERIALIZABLE_CONTENT_PATTERN, List.of());
    
    private final boolean isRest;
    
    public JsDestructuringPropertyStubImpl(final JsDestructuringProperty psi, final StubElement parentStub) {
        super(psi, parentStub, JsStubElementTypes.DESTRUCTURING_PROPERTY);
        // isRest is captured from the PSI only while the stub is being built from source.
        this.isRest = psi.isRest();
    }
    
    public JsDestructuringPropertyStubImpl(final StubInputStream dataStream, final StubElement parentStub) throws IOException {
        super(dataStream, parentStub, JsStubElementTypes.DESTRUCTURING_PROPERTY);
        this.isRest = false;
    }
    
    @Override
    public JsDestructuringProperty createPsi() {
        return new JsDestructuringPropertyImpl(this);
    }
    
    @Override
    protected @NotNull JsStubElementSerializableContentPattern getSerializableContentPattern() {
        return SERIALIZABLE_CONTENT_PATTERN;
    }

    /**
     * Reports the value set by whichever constructor created this stub.
     */
    public boolean isRest() {
        return this.isRest;
    }
}
