/*
 * Element type for import name references. createStub builds a JsImportNameReferenceStubImpl from
 * a live JsImportName, deserialize rebuilds one from a StubInputStream, and createPsi wraps an AST
 * node in JsImportNameImpl. The base type receives the name IMPORT_NAME_REFERENCE.
 */
package com.obriro.javascript.psi.js.stubs.impl;

import com.obriro.javascript.psi.js.JsImportName;
import com.obriro.javascript.psi.js.impl.JsImportNameImpl;
import com.obriro.javascript.psi.js.stubs.JsImportNameReferenceStub;
import com.intellij.lang.ASTNode;
import com.intellij.psi.stubs.StubElement;
import com.intellij.psi.stubs.StubInputStream;

import java.io.IOException;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class JsImportNameReferenceStubElementType
        extends JsStubElementType<JsImportNameReferenceStub, JsImportName> {

    public JsImportNameReferenceStubElementType() {
        super("IMPORT_NAME_REFERENCE");
    }

    @Override
    public @NotNull JsImportNameReferenceStub createStub(
            @NotNull final JsImportName psi,
            final StubElement parentStub
    ) {
        return new JsImportNameReferenceStubImpl(psi, parentStub);
    }

    @Override
    public @NotNull JsImportNameReferenceStub deserialize(
            @NotNull final StubInputStream dataStream,
            final StubElement parentStub
    ) throws IOException {
        // The stub constructor does all the reading, so what it reads must match what the stub
        // wrote.
        return new JsImportNameReferenceStubImpl(dataStream, parentStub);
    }

    @Override
    public @Nullable JsImportName createPsi(
            @NotNull final ASTNode node
    ) {
        return new JsImportNameImpl(node);
    }
}
