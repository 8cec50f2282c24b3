/*
 * Holds the stub for a destructuring object pattern, always tagged DESTRUCTURING_OBJECT, and turns
 * it back into PSI on demand.
 */
package com.obriro.javascript.psi.js.stubs.impl;

import com.obriro.javascript.psi.js.JsDestructuringObject;
import com.obriro.javascript.psi.js.impl.JsDestructuringObjectImpl;
import com.obriro.javascript.psi.js.stubs.JsStubElementTypes;
import com.intellij.psi.stubs.StubElement;
import com.intellij.psi.stubs.StubInputStream;

import java.io.IOException;

public final class JsDestructuringObjectStubImpl extends JsStubElementImpl<JsDestructuringObject> {
    public JsDestructuringObjectStubImpl(final JsDestructuringObject psi, final StubElement parentStub) {
        super(psi, parentStub, JsStubElementTypes.DESTRUCTURING_OBJECT);
    }
    
    /**
     * Restores the stub from the stream; the base class reads the fields it serializes.
     */
    public JsDestructuringObjectStubImpl(final StubInputStream dataStream, final StubElement parentStub) throws IOException {
        super(dataStream, parentStub, JsStubElementTypes.DESTRUCTURING_OBJECT);
    }
    
    /**
     * The PSI built here is backed by this stub rather than by an AST node.
     */
    @Override
    public JsDestructuringObject createPsi() {
        return new JsDestructuringObjectImpl(this);
    }
}
