/*
 * Defines the stub element type for destructuring function parameters, pairing
 * JsDestructuringParameterImpl with JsDestructuringParameterStubImpl. It does not override
 * shouldCreateStub, so the choice of which nodes get stubs is inherited from JsStubElementType.
 */
package com.obriro.javascript.psi.js.stubs.impl;

import com.obriro.javascript.psi.js.JsDestructuringParameter;
import com.obriro.javascript.psi.js.impl.JsDestructuringParameterImpl;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElement;
import com.intellij.psi.stubs.StubElement;
import com.intellij.psi.stubs.StubInputStream;

import java.io.IOException;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class JsDestructuringParameterStubElementType extends JsStubElementType<JsDestructuringParameterStubImpl, JsDestructuringParameter> {
    public JsDestructuringParameterStubElementType() {
        super("DESTRUCTURING_PARAMETER");
    }
    
    /**
     * Declared to return PsiElement rather than JsDestructuringParameter, though the object built
     * always implements the parameter interface.
     */
    @Override
    public @Nullable PsiElement createPsi(@NotNull final ASTNode node) {
        return new JsDestructuringParameterImpl(node);
    }
    
    /**
     * Returns the concrete stub class, narrowing the return type inherited from the base type.
     */
    @Override
    public @NotNull JsDestructuringParameterStubImpl createStub(@NotNull final JsDestructuringParameter psi, final StubElement parentStub) {
        return new JsDestructuringParameterStubImpl(psi, parentStub);
    }
    
    /**
     * Builds the same stub class as createStub, so both paths yield a
     * JsDestructuringParameterStubImpl.
     */
    @Override
    public @NotNull JsDestructuringParameterStubImpl deserialize(@NotNull final StubInputStream dataStream, final StubElement parentStub) throws IOException {
        return new JsDestructuringParameterStubImpl(dataStream, parentStub);
    }
}
