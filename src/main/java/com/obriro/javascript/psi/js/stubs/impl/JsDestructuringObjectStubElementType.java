/*
 * Defines the stub element type for destructuring object patterns. Stub creation and
 * deserialization both go through JsDestructuringObjectStubImpl, which fixes the
 * DESTRUCTURING_OBJECT type itself.
 */
package com.obriro.javascript.psi.js.stubs.impl;

import com.obriro.javascript.psi.js.JsDestructuringObject;
import com.obriro.javascript.psi.js.impl.JsDestructuringObjectImpl;
import com.intellij.lang.ASTNode;
import com.intellij.psi.stubs.StubElement;
import com.intellij.psi.stubs.StubInputStream;

import java.io.IOException;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class JsDestructuringObjectStubElementType extends JsStubElementType<JsStubElementImpl<JsDestructuringObject>, JsDestructuringObject> {
    public JsDestructuringObjectStubElementType() {
        super("DESTRUCTURING_OBJECT");
    }
    
    /**
     * Object patterns use the same stub-or-not test as variable declaration statements, matching
     * the array pattern type.
     */
    @Override
    public boolean shouldCreateStub(ASTNode node) {
        return JsVariableDeclarationStatementStubElementType.shouldCreateStubFor(node);
    }
    
    @Override
    public @Nullable JsDestructuringObject createPsi(@NotNull final ASTNode node) {
        return new JsDestructuringObjectImpl(node);
    }
    
    /**
     * No element type is passed here because JsDestructuringObjectStubImpl always supplies
     * DESTRUCTURING_OBJECT to its base class.
     */
    @Override
    public @NotNull JsStubElementImpl<JsDestructuringObject> createStub(@NotNull final JsDestructuringObject psi, final StubElement parentStub) {
        return new JsDestructuringObjectStubImpl(psi, parentStub);
    }
    
    /**
     * Mirrors createStub so that stubs read from a stream have the same class and type as those
     * built from PSI.
     */
    @Override
    public @NotNull JsStubElementImpl<JsDestructuringObject> deserialize(@NotNull final StubInputStream dataStream, final StubElement parentStub) throws IOException {
        return new JsDestructuringObjectStubImpl(dataStream, parentStub);
    }
}
