/*
 * Element type "TS_PARAMETER_LIST" that reuses the JavaScript parameter list type but produces
 * TypeScript classes. AST nodes become TsParameterListImpl. Stubs become TsParameterListStubImpl,
 * whether built from PSI or read back from a stream, and this instance is passed as their element
 * type.
 */
package com.obriro.javascript.psi.ts.stubs.impl;

import com.obriro.javascript.psi.js.JsParameterList;
import com.obriro.javascript.psi.js.stubs.JsParameterListStub;
import com.obriro.javascript.psi.js.stubs.impl.JsParameterListStubElementType;
import com.obriro.javascript.psi.ts.impl.TsParameterListImpl;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElement;
import com.intellij.psi.stubs.StubElement;
import com.intellij.psi.stubs.StubInputStream;

import java.io.IOException;

import org.jetbrains.annotations.NotNull;

public final class TsParameterListStubElementType extends JsParameterListStubElementType {

    public TsParameterListStubElementType() {
        // The debug name handed to the JavaScript parameter list type.
        super("TS_PARAMETER_LIST");
    }

    @Override
    public PsiElement createPsi(@NotNull final ASTNode node) {
        return new TsParameterListImpl(node);
    }

    @NotNull
    @Override
    public JsParameterListStub createStub(@NotNull final JsParameterList psi, final StubElement parentStub) {
        // Passing this, rather than a constant, makes the stub report this TypeScript type as its
        // element type.
        return new TsParameterListStubImpl(psi, parentStub, this);
    }

    @NotNull
    @Override
    public JsParameterListStub deserialize(@NotNull final StubInputStream dataStream, final StubElement parentStub) throws IOException {
        // Reads back through the same class and type used when building, so both paths yield
        // identical stubs.
        return new TsParameterListStubImpl(dataStream, parentStub, this);
    }
}
