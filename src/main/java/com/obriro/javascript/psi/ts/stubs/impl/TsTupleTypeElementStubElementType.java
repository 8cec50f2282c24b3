/*
 * Element type "TS_TUPLE_TYPE_ELEMENT" that extends JsStubElementType directly rather than
 * TsStubElementType. It therefore keeps the inherited shouldCreateStub instead of the
 * JsPsiUtil.shouldCreateParentStub check. It creates TsTupleTypeElementImpl from AST nodes and
 * TsTupleTypeElementStubImpl from PSI or from a stream.
 */
package com.obriro.javascript.psi.ts.stubs.impl;

import com.obriro.javascript.psi.js.stubs.impl.JsStubElementType;
import com.obriro.javascript.psi.ts.TsTupleTypeElement;
import com.obriro.javascript.psi.ts.impl.TsTupleTypeElementImpl;
import com.obriro.javascript.psi.ts.stubs.TsTupleTypeElementStub;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElement;
import com.intellij.psi.stubs.StubElement;
import com.intellij.psi.stubs.StubInputStream;

import java.io.IOException;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class TsTupleTypeElementStubElementType extends JsStubElementType<TsTupleTypeElementStub, TsTupleTypeElement> {

    public TsTupleTypeElementStubElementType() {
        super("TS_TUPLE_TYPE_ELEMENT");
    }

    @Override
    public @Nullable PsiElement createPsi(final @NotNull ASTNode node) {
        return new TsTupleTypeElementImpl(node);
    }

    @NotNull
    @Override
    public TsTupleTypeElementStub createStub(final @NotNull TsTupleTypeElement psi, final StubElement parentStub) {
        // No element type is handed to the stub here, unlike the scalar and parameter list types,
        // which pass this.
        return new TsTupleTypeElementStubImpl(psi, parentStub);
    }

    @NotNull
    @Override
    public TsTupleTypeElementStub deserialize(final @NotNull StubInputStream dataStream, final StubElement parentStub) throws IOException {
        // Mirrors createStub, reading with the same stub class from the stream.
        return new TsTupleTypeElementStubImpl(dataStream, parentStub);
    }
}
