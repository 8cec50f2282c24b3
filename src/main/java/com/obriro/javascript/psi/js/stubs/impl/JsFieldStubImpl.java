/*
 * Field stub that reuses the variable stub's construction and serialized layout unchanged. It can
 * be built either from a live JsVariable or from a StubInputStream. It reports a field as never
 * private or exported, opts out of the base class's doIndex switch, and turns itself back into
 * JsFieldImpl PSI.
 */
package com.obriro.javascript.psi.js.stubs.impl;

import com.obriro.javascript.psi.js.JsVariable;
import com.obriro.javascript.psi.js.impl.JsFieldImpl;
import com.intellij.psi.stubs.IStubElementType;
import com.intellij.psi.stubs.StubElement;
import com.intellij.psi.stubs.StubInputStream;

import java.io.IOException;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public final class JsFieldStubImpl extends JsVariableStubImpl<JsVariable> {
    /**
     * Chains to the variable pattern with an empty list, so a field adds no serialized content of
     * its own.
     */
    private static final JsStubElementSerializableContentPattern SERIALIZABLE_CONTENT_PATTERN = new JsStubElementSerializableContentPattern(JsVariableStubImpl.SERIALIZABLE_CONTENT_PATTERN, List.of());

    public JsFieldStubImpl(JsVariable psi, StubElement parentStub, @NotNull JsStubElementType<?, JsVariable> elementType) {
        super(psi, parentStub, elementType);
    }

    public JsFieldStubImpl(StubInputStream dataStream, StubElement parentStub, @NotNull IStubElementType elementType) throws IOException {
        super(dataStream, parentStub, elementType);
    }

    @Override
    public JsVariable createPsi() {
        // PSI built here is backed by this stub, not by an AST node.
        return new JsFieldImpl(this);
    }

    @Override
    public boolean isPrivate() {
        // Constant for every field, whatever the source says; the two export checks below work the
        // same way.
        return false;
    }

    @Override
    public boolean isExport() {
        return false;
    }

    @Override
    public boolean isExportDefault() {
        return false;
    }

    @Override
    @NotNull
    protected JsStubElementSerializableContentPattern getSerializableContentPattern() {
        return SERIALIZABLE_CONTENT_PATTERN;
    }

    @Override
    protected boolean doIndex() {
        // Returning false means field stubs never take part in whatever indexing the base class
        // gates on doIndex.
        return false;
    }
}
