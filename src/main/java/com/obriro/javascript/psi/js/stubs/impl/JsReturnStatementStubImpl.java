/*
 * Stub for a return statement that serializes no content of its own. Both constructors fix the
 * element type to the shared RETURN_STATEMENT constant, and createPsi turns the stub back into
 * stub-backed PSI.
 */
package com.obriro.javascript.psi.js.stubs.impl;

import com.obriro.javascript.psi.js.JsReturnStatement;
import com.obriro.javascript.psi.js.impl.JsReturnStatementImpl;
import com.obriro.javascript.psi.js.stubs.JsReturnStatementStub;
import com.obriro.javascript.psi.js.stubs.JsStubElementTypes;
import com.intellij.psi.stubs.StubElement;
import com.intellij.psi.stubs.StubInputStream;

import java.io.IOException;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public final class JsReturnStatementStubImpl extends JsStubElementImpl<JsReturnStatement> implements JsReturnStatementStub {
    /**
     * Built without a parent pattern and with an empty list, so nothing beyond the base stub state
     * is written or read.
     */
    private static final JsStubElementSerializableContentPattern SERIALIZABLE_CONTENT_PATTERN =
            new JsStubElementSerializableContentPattern(
                    List.of()
            );

    public JsReturnStatementStubImpl(JsReturnStatement psi, StubElement parentStub) {
        // Both creation paths use the same constant, so written and read stubs report the same
        // element type.
        super(psi, parentStub, JsStubElementTypes.RETURN_STATEMENT);
    }

    public JsReturnStatementStubImpl(StubInputStream inputStream, StubElement parentStub) throws IOException {
        super(inputStream, parentStub, JsStubElementTypes.RETURN_STATEMENT);
    }

    @Override
    public JsReturnStatement createPsi() {
        // Produces PSI backed by this stub rather than by an AST node.
        return new JsReturnStatementImpl(this);
    }

    @Override
    @NotNull
    protected JsStubElementSerializableContentPattern getSerializableContentPattern() {
        return SERIALIZABLE_CONTENT_PATTERN;
    }
}
