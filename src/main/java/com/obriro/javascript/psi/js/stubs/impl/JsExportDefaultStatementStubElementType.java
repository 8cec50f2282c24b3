/*
 * Element type for export default statements. It makes the PSI from an AST node, and both stub
 * paths produce JsExportDefaultStatementStubImpl: one from live PSI when indexing, one from a stub
 * stream.
 */
package com.obriro.javascript.psi.js.stubs.impl;

import com.obriro.javascript.psi.js.JsExportDefaultStatement;
import com.obriro.javascript.psi.js.impl.JsExportDefaultStatementImpl;
import com.obriro.javascript.psi.js.stubs.JsExportDefaultStatementStub;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElement;
import com.intellij.psi.stubs.StubElement;
import com.intellij.psi.stubs.StubInputStream;

import java.io.IOException;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class JsExportDefaultStatementStubElementType extends JsStubElementType<JsExportDefaultStatementStub, JsExportDefaultStatement> {

    public JsExportDefaultStatementStubElementType() {
        super("EXPORT_DEFAULT_STATEMENT");
    }

    @Nullable
    @Override
    public PsiElement createPsi(@NotNull final ASTNode node) {
        return new JsExportDefaultStatementImpl(node);
    }

    @NotNull
    @Override
    public JsExportDefaultStatementStub createStub(@NotNull final JsExportDefaultStatement psi, final StubElement parentStub) {
        // There is no shouldCreateStub override here, so whether a stub is made follows the rule
        // inherited from JsStubElementType.
        return new JsExportDefaultStatementStubImpl(psi, parentStub);
    }

    @NotNull
    @Override
    public JsExportDefaultStatementStub deserialize(
            @NotNull final StubInputStream dataStream, final StubElement parentStub) throws IOException {
        // The stream must be consumed in the order JsExportDefaultStatementStubImpl.serialize
        // wrote it, and the stub constructor handles that order.
        return new JsExportDefaultStatementStubImpl(dataStream, parentStub);
    }
}
