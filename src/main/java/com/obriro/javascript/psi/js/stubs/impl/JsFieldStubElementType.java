/*
 * Defines the stub element type named "FIELD" for JS variables. It builds JsFieldStubImpl stubs
 * from live PSI or from a stub stream, and builds JsFieldImpl PSI from AST nodes.
 */
package com.obriro.javascript.psi.js.stubs.impl;

import com.obriro.javascript.psi.js.JsVariable;
import com.obriro.javascript.psi.js.impl.JsFieldImpl;
import com.obriro.javascript.psi.js.stubs.JsVariableStub;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElement;
import com.intellij.psi.stubs.StubElement;
import com.intellij.psi.stubs.StubInputStream;

import java.io.IOException;

import org.jetbrains.annotations.NotNull;

public final class JsFieldStubElementType extends JsVariableStubElementType {

    public JsFieldStubElementType() {
        super("FIELD");
    }

    @NotNull
    @Override
    public JsVariableStub<JsVariable> createStub(@NotNull JsVariable psi, StubElement parentStub) {
        // Builds the stub from the parsed field; the deserialize method below is its counterpart
        // when the stub is read back from a stream.
        return new JsFieldStubImpl(psi, parentStub, this);
    }

    @NotNull
    @Override
    public JsVariableStub<JsVariable> deserialize(@NotNull StubInputStream dataStream, StubElement parentStub) throws IOException {
        // Passes this type along so the rebuilt stub reports the same element type as one built
        // from PSI.
        return new JsFieldStubImpl(dataStream, parentStub, this);
    }

    @Override
    public PsiElement createPsi(@NotNull ASTNode node) {
        return new JsFieldImpl(node);
    }

    @Override
    public boolean shouldCreateStub(ASTNode node) {
        // Every field node gets a stub, whatever its content.
        return true;
    }

}
