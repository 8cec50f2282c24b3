/*
 * Element type for import-from nodes, tying together the three ways such a node is built.
 * createPsi wraps an AST node in JsImportFromImpl, createStub records a live JsImportFrom as a
 * JsImportFromStubImpl, and deserialize rebuilds that stub from a StubInputStream.
 */
package com.obriro.javascript.psi.js.stubs.impl;

import com.obriro.javascript.psi.js.JsImportFrom;
import com.obriro.javascript.psi.js.impl.JsImportFromImpl;
import com.obriro.javascript.psi.js.stubs.JsImportFromStub;
import com.intellij.lang.ASTNode;
import com.intellij.psi.stubs.StubElement;
import com.intellij.psi.stubs.StubInputStream;

import java.io.IOException;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class JsImportFromStubElementType extends JsStubElementType<JsImportFromStub, JsImportFrom> {

    public JsImportFromStubElementType() {
        // IMPORT_FROM is the name handed to the base type; the stub class fixes its own type to
        // JsStubElementTypes.IMPORT_FROM.
        super("IMPORT_FROM");
    }

    @Override
    public @Nullable JsImportFrom createPsi(
            @NotNull final ASTNode node
    ) {
        return new JsImportFromImpl(node);
    }

    @Override
    public @NotNull JsImportFromStub createStub(
            @NotNull final JsImportFrom psi,
            final StubElement parentStub
    ) {
        return new JsImportFromStubImpl(psi, parentStub);
    }

    @Override
    public @NotNull JsImportFromStub deserialize(
            @NotNull StubInputStream dataStream,
            StubElement parentStub
    ) throws IOException {
        return new JsImportFromStubImpl(dataStream, parentStub);
    }
}
