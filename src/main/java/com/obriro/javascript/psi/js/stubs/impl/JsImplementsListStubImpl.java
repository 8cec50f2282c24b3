/*
 * Stub for an implements list that holds no data of its own. Both constructors pass straight to
 * JsStubElementImpl, one from a live JsImplementsList and one from a StubInputStream, and
 * createPsi wraps this stub in a new JsImplementsListImpl. Unlike the import stubs, it takes its
 * element type from the caller instead of fixing one.
 */
package com.obriro.javascript.psi.js.stubs.impl;

import com.obriro.javascript.psi.js.JsImplementsList;
import com.obriro.javascript.psi.js.impl.JsImplementsListImpl;
import com.obriro.javascript.psi.js.stubs.JsImplementsListStub;
import com.intellij.psi.stubs.StubElement;
import com.intellij.psi.stubs.StubInputStream;

import java.io.IOException;

import org.jetbrains.annotations.NotNull;

public final class JsImplementsListStubImpl extends JsStubElementImpl<JsImplementsList>
        implements JsImplementsListStub<JsImplementsList> {

    public JsImplementsListStubImpl(JsImplementsList psi,
                                    StubElement parentStub,
                                    @NotNull JsStubElementType<? extends JsImplementsListStub, JsImplementsList> elementType
    ) {
        super(psi, parentStub, elementType);
    }

    public JsImplementsListStubImpl(StubInputStream dataStream,
                                    StubElement parentStub,
                                    @NotNull JsStubElementType<? extends JsImplementsListStub, JsImplementsList> elementType
    ) throws IOException {
        super(dataStream, parentStub, elementType);
    }

    @Override
    public JsImplementsList createPsi() {
        return new JsImplementsListImpl<>(this);
    }

}
