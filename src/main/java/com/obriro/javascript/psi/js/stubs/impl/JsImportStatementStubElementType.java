/*
 * Element type for import statements. createPsi wraps an AST node in JsImportPsiElementImpl,
 * createStub captures a live JsImportPsiElement as a JsImportStatementStubImpl, and deserialize
 * rebuilds that stub from a StubInputStream.
 */
package com.obriro.javascript.psi.js.stubs.impl;

import com.obriro.javascript.psi.js.JsImportPsiElement;
import com.obriro.javascript.psi.js.impl.JsImportPsiElementImpl;
import com.obriro.javascript.psi.js.stubs.JsImportStatementStub;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElement;
import com.intellij.psi.stubs.StubElement;
import com.intellij.psi.stubs.StubInputStream;

import java.io.IOException;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class JsImportStatementStubElementType
        extends JsStubElementType<JsImportStatementStub, JsImportPsiElement> {
    public JsImportStatementStubElementType() {
        super("IMPORT_STATEMENT");
    }

    /**
     * Declared to return PsiElement rather than JsImportPsiElement, though the value is always a
     * JsImportPsiElementImpl.
     */
    @Override
    public @Nullable PsiElement createPsi(
            @NotNull final ASTNode node
    ) {
        return new JsImportPsiElementImpl(node);
    }

    @Override
    public @NotNull JsImportStatementStub createStub(
            @NotNull final JsImportPsiElement psi,
            final StubElement parentStub
    ) {
        return new JsImportStatementStubImpl(psi, parentStub);
    }

    @Override
    public @NotNull JsImportStatementStub deserialize(
            @NotNull final StubInputStream dataStream,
            final StubElement parentStub
    ) throws IOException {
        // Leaves all reading to the stub constructor, which reads the base fields and then the
        // module name.
        return new JsImportStatementStubImpl(dataStream, parentStub);
    }
}
