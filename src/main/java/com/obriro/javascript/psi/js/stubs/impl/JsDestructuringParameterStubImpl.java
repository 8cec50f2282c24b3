/*
 * Holds the stub for a destructuring function parameter, built on the generic destructuring stub
 * and always tagged DESTRUCTURING_PARAMETER. It serializes no fields beyond those of its parent,
 * so its stream layout equals the parent's.
 */
package com.obriro.javascript.psi.js.stubs.impl;

import com.obriro.javascript.psi.js.JsDestructuringParameter;
import com.obriro.javascript.psi.js.impl.JsDestructuringParameterImpl;
import com.obriro.javascript.psi.js.stubs.JsStubElementTypes;
import com.intellij.psi.stubs.StubElement;
import com.intellij.psi.stubs.StubInputStream;

import java.io.IOException;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public final class JsDestructuringParameterStubImpl extends JsDestructuringPsiElementStubImpl<JsDestructuringParameter> {
    /**
     * Extends the parent pattern with an empty list, so nothing is written after the parent's
     * fields; a new field would be added to this list.
     */
    private static final JsStubElementSerializableContentPattern SERIALIZABLE_CONTENT_PATTERN = new JsStubElementSerializableContentPattern(JsDestructuringPsiElementStubImpl.SERIALIZABLE_CONTENT_PATTERN, List.of());
    
    public JsDestructuringParameterStubImpl(final JsDestructuringParameter psi, final StubElement parentStub) {
        super(psi, parentStub, JsStubElementTypes.DESTRUCTURING_PARAMETER);
    }
    
    public JsDestructuringParameterStubImpl(final StubInputStream dataStream, final StubElement parentStub) throws IOException {
        super(dataStream, parentStub, JsStubElementTypes.DESTRUCTURING_PARAMETER);
    }
    
    /**
     * Builds the parameter PSI class itself, overriding the parent's createPsi so the result
     * really is a JsDestructuringParameter.
     */
    @Override
    public JsDestructuringParameter createPsi() {
        return new JsDestructuringParameterImpl(this);
    }
    
    /**
     * Returning this pattern, not the parent's, keeps the serialized layout of parameter stubs
     * tied to this class.
     */
    @Override
    protected @NotNull JsStubElementSerializableContentPattern getSerializableContentPattern() {
        return SERIALIZABLE_CONTENT_PATTERN;
    }
    
    /**
     * Always false: optionality is neither stored in the stub nor read from the PSI.
     */
    @Override
    public boolean isOptional() {
        return false;
    }
}
