/*
 * Stub node for a parameter list that adds no fields of its own. It is built either from a live
 * PSI element or from a stub input stream, and it turns back into stub-backed PSI on request.
 */
package com.obriro.javascript.psi.js.stubs.impl;

import com.obriro.javascript.psi.js.JsParameterList;
import com.obriro.javascript.psi.js.impl.JsParameterListImpl;
import com.obriro.javascript.psi.js.stubs.JsParameterListStub;
import com.intellij.psi.stubs.IStubElementType;
import com.intellij.psi.stubs.StubElement;
import com.intellij.psi.stubs.StubInputStream;

import java.io.IOException;

import org.jetbrains.annotations.NotNull;

public class JsParameterListStubImpl extends JsStubElementImpl<JsParameterList> implements JsParameterListStub {
    public JsParameterListStubImpl(JsParameterList psi, StubElement parentStub, @NotNull IStubElementType elementType) {
        super(psi, parentStub, elementType);
    }

    /**
     * Any IOException from reading the base state propagates to the element type's deserialize.
     */
    public JsParameterListStubImpl(StubInputStream inputStream, StubElement parentStub, @NotNull IStubElementType elementType) throws IOException {
        super(inputStream, parentStub, elementType);
    }

    @Override
    public JsParameterList createPsi() {
        // The PSI wraps this stub rather than an AST node, so the file need not be reparsed to
        // reach it.
        return new JsParameterListImpl(this);
    }
}
