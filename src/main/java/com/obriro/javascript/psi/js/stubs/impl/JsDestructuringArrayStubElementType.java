/*
 * Defines the stub element type for destructuring array patterns, reusing the generic
 * destructuring stub class rather than a dedicated one. Stubs built from source and stubs read
 * back from a stream are both tagged DESTRUCTURING_ARRAY, so the two paths produce the same kind
 * of stub.
 */
package com.obriro.javascript.psi.js.stubs.impl;

import com.obriro.javascript.psi.js.JsDestructuringArray;
import com.obriro.javascript.psi.js.impl.JsDestructuringArrayImpl;
import com.obriro.javascript.psi.js.stubs.JsStubElementTypes;
import com.intellij.lang.ASTNode;
import com.intellij.psi.stubs.StubElement;
import com.intellij.psi.stubs.StubInputStream;

import java.io.IOException;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class JsDestructuringArrayStubElementType extends JsStubElementType<JsStubElementImpl<JsDestructuringArray>, JsDestructuringArray> {
    public JsDestructuringArrayStubElementType() {
        super("DESTRUCTURING_ARRAY");
    }
    
    /**
     * Whether an array pattern gets a stub is decided by the test that the variable declaration
     * statement type applies, so array patterns are stubbed under the same condition as the
     * declarations around them.
     */
    @Override
    public boolean shouldCreateStub(ASTNode node) {
        return JsVariableDeclarationStatementStubElementType.shouldCreateStubFor(node);
    }
    
    @Override
    public @Nullable JsDestructuringArray createPsi(@NotNull final ASTNode node) {
        return new JsDestructuringArrayImpl(node);
    }
    
    /**
     * The stub type is passed in explicitly because the generic stub class serves several element
     * types and does not fix one itself.
     */
    @Override
    public @NotNull JsStubElementImpl<JsDestructuringArray> createStub(@NotNull final JsDestructuringArray psi, final StubElement parentStub) {
        return new JsDestructuringPsiElementStubImpl<>(psi, parentStub, JsStubElementTypes.DESTRUCTURING_ARRAY);
    }
    
    /**
     * This must pass the same element type as createStub, or a stub read back from the index would
     * differ from one built from source.
     */
    @Override
    public @NotNull JsStubElementImpl<JsDestructuringArray> deserialize(@NotNull final StubInputStream dataStream, final StubElement parentStub) throws IOException {
        return new JsDestructuringPsiElementStubImpl<>(dataStream, parentStub, JsStubElementTypes.DESTRUCTURING_ARRAY);
    }
}
