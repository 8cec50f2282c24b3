/*
 * Element type for imported bindings. createPsi wraps an AST node in JsImportedBindingImpl,
 * createStub captures a live JsImportedBinding as a JsImportedBindingStubImpl, and deserialize
 * rebuilds that stub from a StubInputStream.
 */
package com.obriro.javascript.psi.js.stubs.impl;

import com.obriro.javascript.psi.js.JsImportedBinding;
import com.obriro.javascript.psi.js.impl.JsImportedBindingImpl;
import com.obriro.javascript.psi.js.stubs.JsImportedBindingStub;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElement;
import com.intellij.psi.stubs.StubElement;
import com.intellij.psi.stubs.StubInputStream;

import java.io.IOException;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class JsImportedBindingStubElementType
        extends JsStubElementType<JsImportedBindingStub, JsImportedBinding> {

    public JsImportedBindingStubElementType() {
        // IMPORTED_BINDING is the name given to the base element type.
        super("IMPORTED_BINDING");
    }

    @Override
    public @Nullable PsiElement createPsi(
            @NotNull final ASTNode node
    ) {
        return new JsImportedBindingImpl(node);
    }

    @Override
    public @NotNull JsImportedBindingStub createStub(
            @NotNull final JsImportedBinding psi,
            final StubElement parentStub
    ) {
        return new JsImportedBindingStubImpl(psi, parentStub);
    }

    @Override
    public @NotNull JsImportedBindingStub deserialize(
            @NotNull final StubInputStream dataStream,
            final StubElement parentStub
    ) throws IOException {
        // All reading happens in the stub constructor; this type only chooses which stub class to
        // build.
        return new JsImportedBindingStubImpl(dataStream, parentStub);
    }
}
