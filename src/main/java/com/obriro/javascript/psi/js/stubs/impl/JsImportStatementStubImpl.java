/*
 * Stub for an import statement that remembers the imported module's name, so callers can read it
 * through getImportModuleName without the PSI. The name comes from the PSI when a stub is built.
 * When a stub is loaded, it comes from the stream after the base fields, and serialize writes it
 * in that same position.
 */
package com.obriro.javascript.psi.js.stubs.impl;

import com.obriro.javascript.psi.js.JsImportPsiElement;
import com.obriro.javascript.psi.js.impl.JsImportPsiElementImpl;
import com.obriro.javascript.psi.js.stubs.JsImportStatementStub;
import com.obriro.javascript.psi.js.stubs.JsStubElementTypes;
import com.intellij.psi.stubs.StubElement;
import com.intellij.psi.stubs.StubInputStream;
import com.intellij.psi.stubs.StubOutputStream;

import java.io.IOException;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class JsImportStatementStubImpl extends JsStubElementImpl<JsImportPsiElement>
        implements JsImportStatementStub {
    /**
     * Built from an empty list alone, not from a parent pattern as the other stubs here are.
     */
    private static final JsStubElementSerializableContentPattern SERIALIZABLE_CONTENT_PATTERN =
            new JsStubElementSerializableContentPattern(
                    List.of(
                    ));

    @Nullable
    private final String importModuleName;

    public JsImportStatementStubImpl(final JsImportPsiElement psi, final StubElement parentStub) {
        super(psi, parentStub, JsStubElementTypes.IMPORT_STATEMENT);
        this.importModuleName = psi.getImportModuleName();
    }

    public JsImportStatementStubImpl(StubInputStream dataStream, StubElement parentStub) throws IOException {
        super(dataStream, parentStub, JsStubElementTypes.IMPORT_STATEMENT);
        // Read after the base fields because serialize writes it after them; changing the order on
        // either side misaligns the stream.
        this.importModuleName = dataStream.readNameString();
    }

    @Override
    public JsImportPsiElement createPsi() {
        return new JsImportPsiElementImpl(this);
    }

    @Override
    public void serialize(final StubOutputStream dataStream) throws IOException {
        super.serialize(dataStream);
        dataStream.writeName(importModuleName);
    }


    @Override
    public @Nullable String getImportModuleName() {
        // Returns the stored value, which may be null because getImportModuleName on the PSI and
        // readNameString may both yield null.
        return importModuleName;
    }

    @Override
    protected @NotNull JsStubElementSerializableContentPattern getSerializableContentPattern() {
        return SERIALIZABLE_CONTENT_PATTERN;
    }
}
