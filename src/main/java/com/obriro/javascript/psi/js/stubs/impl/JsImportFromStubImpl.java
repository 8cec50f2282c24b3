/*
 * Stub for an import-from clause that keeps the module reference string, so the string is
 * available without parsing the file. The string is taken from the PSI when a stub is built. When
 * a stub is loaded, it is read from the stream after the base fields, matching serialize, which
 * writes it in that same position.
 */
package com.obriro.javascript.psi.js.stubs.impl;

import com.obriro.javascript.psi.js.JsImportFrom;
import com.obriro.javascript.psi.js.impl.JsImportFromImpl;
import com.obriro.javascript.psi.js.stubs.JsImportFromStub;
import com.obriro.javascript.psi.js.stubs.JsStubElementTypes;
import com.intellij.psi.stubs.IndexSink;
import com.intellij.psi.stubs.StubElement;
import com.intellij.psi.stubs.StubInputStream;
import com.intellij.psi.stubs.StubOutputStream;

import java.io.IOException;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class JsImportFromStubImpl extends JsStubElementImpl<JsImportFrom>
        implements JsImportFromStub {

    /**
     * May be null; holds whatever getModuleReferenceString or readNameString returned.
     */
    @Nullable
    private final String fromString;

    public JsImportFromStubImpl(final JsImportFrom psi, final StubElement parentStub) {
        super(psi, parentStub, JsStubElementTypes.IMPORT_FROM);
        this.fromString = psi.getModuleReferenceString();
    }

    public JsImportFromStubImpl(StubInputStream dataStream, StubElement parentStub) throws IOException {
        super(dataStream, parentStub, JsStubElementTypes.IMPORT_FROM);
        this.fromString = dataStream.readNameString();
    }

    @Override
    public JsImportFrom createPsi() {
        return new JsImportFromImpl(this);
    }

    @Override
    public void serialize(final StubOutputStream dataStream) throws IOException {
        super.serialize(dataStream);
        // Must stay after super.serialize, because the reading constructor reads the base fields
        // first and this name last; any other order misaligns the stream.
        dataStream.writeName(fromString);
    }


    @Override
    public void index(
            @NotNull final IndexSink sink) {
        // Adds no index entries beyond those of the base.
        super.index(sink);

    }
}
