/*
 * Stub element type for a single parameter. It creates parameter PSI from AST nodes and parameter
 * stubs from PSI or from a stream. It also opts every parameter out of element indexing, so
 * parameters are kept in the stub tree but are not passed on for indexing.
 */
package com.obriro.javascript.psi.js.stubs.impl;

import com.obriro.javascript.psi.js.JsParameter;
import com.obriro.javascript.psi.js.impl.JsParameterImpl;
import com.obriro.javascript.psi.js.stubs.JsParameterStub;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElement;
import com.intellij.psi.stubs.StubElement;
import com.intellij.psi.stubs.StubInputStream;

import java.io.IOException;

import org.jetbrains.annotations.NotNull;

public class JsParameterStubElementType extends JsStubElementType<JsParameterStub, JsParameter> {

    public JsParameterStubElementType() {
        this("PARAMETER");
    }

    /**
     * Public, unlike the parameter list type's equivalent, so other code can create instances with
     * a different debug name.
     */
    public JsParameterStubElementType(String debugName) {
        super(debugName);
    }

    @Override
    public PsiElement createPsi(@NotNull ASTNode node) {
        return new JsParameterImpl(node);
    }

    @NotNull
    @Override
    public JsParameterStub createStub(@NotNull JsParameter psi, StubElement parentStub) {
        return new JsParameterStubImpl(psi, parentStub, this);
    }

    @NotNull
    @Override
    public JsParameterStub deserialize(@NotNull StubInputStream dataStream, StubElement parentStub) throws IOException {
        return new JsParameterStubImpl(dataStream, parentStub, this);
    }

    @Override
    public boolean shouldIndexElement(@NotNull JsParameter jsParameter) {
        // False for every parameter regardless of its content.
        return false;
    }
}
