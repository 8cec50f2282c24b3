/*
 * Stub for an empty expression that stores nothing beyond what JsStubElementImpl keeps. Both
 * constructors pass straight to the base, one building from PSI and one reading from a stream,
 * with the element type supplied by the caller.
 */
package com.obriro.javascript.psi.js.stubs.impl;

import com.obriro.javascript.psi.js.JsEmptyExpression;
import com.obriro.javascript.psi.js.impl.JsEmptyExpressionImpl;
import com.intellij.psi.stubs.IStubElementType;
import com.intellij.psi.stubs.StubElement;
import com.intellij.psi.stubs.StubInputStream;

import java.io.IOException;

import org.jetbrains.annotations.NotNull;

public final class JsEmptyExpressionStubImpl extends JsStubElementImpl<JsEmptyExpression> {

    public JsEmptyExpressionStubImpl(final JsEmptyExpression psi, final StubElement parentStub, @NotNull final IStubElementType elementType) {
        super(psi, parentStub, elementType);
    }

    public JsEmptyExpressionStubImpl(final StubInputStream dataStream, final StubElement parentStub, final IStubElementType elementType) throws IOException {
        super(dataStream, parentStub, elementType);
    }

    @Override
    public JsEmptyExpression createPsi() {
        // Rebuilds the PSI element around this stub.
        return new JsEmptyExpressionImpl(this);
    }

}
