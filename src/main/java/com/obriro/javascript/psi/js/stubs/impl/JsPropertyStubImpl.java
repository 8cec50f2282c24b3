/*
 * Stub for an object property, built on the named stub base. It serializes only the named-stub
 * content, and it adds extra index entries after the base indexing runs. It reports itself as
 * neither exported nor default-exported.
 */
package com.obriro.javascript.psi.js.stubs.impl;

import com.obriro.javascript.psi.js.JsProperty;
import com.obriro.javascript.psi.js.impl.JsPropertyImpl;
import com.obriro.javascript.psi.js.stubs.JsPropertyStub;
import com.obriro.javascript.psi.js.stubs.JsPropertyStubElementType;
import com.intellij.psi.stubs.IndexSink;
import com.intellij.psi.stubs.StubElement;
import com.intellij.psi.stubs.StubInputStream;

import java.io.IOException;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class JsPropertyStubImpl extends JsNamedStubBase<JsProperty> implements JsPropertyStub {
    /**
     * Extends the named-stub pattern with an empty list, so property stubs carry no fields beyond
     * a named stub's.
     */
    protected static final JsStubElementSerializableContentPattern SERIALIZABLE_CONTENT_PATTERN =
            new JsStubElementSerializableContentPattern(
                    JsNamedStubBase.SERIALIZABLE_CONTENT_PATTERN,
                    List.of()
            );

    /**
     * Both constructors take the concrete JsPropertyStubElementType rather than a general stub
     * type.
     */
    public JsPropertyStubImpl(JsProperty psi, StubElement parentStub, JsPropertyStubElementType elementType) {
        super(psi, parentStub, elementType);
    }

    public JsPropertyStubImpl(StubInputStream inputStream, StubElement parentStub, JsPropertyStubElementType elementType) throws IOException {
        super(inputStream, parentStub, elementType);
    }

    @Override
    public JsProperty createPsi() {
        return new JsPropertyImpl(this);
    }

    @Override
    public void index(@NotNull IndexSink sink) {
        // Base named-stub indexing runs first, then the shared helper adds its entries to the same
        // sink.
        super.index(sink);

        JsElementIndexingDataStructureImpl.index(this, sink);
    }

    @Override
    public boolean isExport() {
        // Always false for properties, whatever the source text.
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
}
