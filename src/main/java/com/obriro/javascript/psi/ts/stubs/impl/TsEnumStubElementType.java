/*
 * Element type registered under the debug name "TS_ENUM". It links three paths: turning a parsed
 * TsEnum into a TsEnumStubImpl, rebuilding that stub from a stub input stream, and wrapping a bare
 * AST node in a TsEnumImpl. No other state is kept.
 */
package com.obriro.javascript.psi.ts.stubs.impl;

import com.obriro.javascript.psi.js.stubs.impl.JsStubElementType;
import com.obriro.javascript.psi.ts.TsEnum;
import com.obriro.javascript.psi.ts.impl.TsEnumImpl;
import com.obriro.javascript.psi.ts.stubs.TsEnumStub;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElement;
import com.intellij.psi.stubs.StubElement;
import com.intellij.psi.stubs.StubInputStream;

import java.io.IOException;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class TsEnumStubElementType extends JsStubElementType<TsEnumStub, TsEnum> {

    public TsEnumStubElementType() {
        super("TS_ENUM");
    }

    @Override
    public @NotNull TsEnumStub createStub(@NotNull TsEnum psi, StubElement parentStub) {
        // Uses TsEnumStubImpl's element constructor, which fixes the stub's type to
        // TsStubElementTypes.TS_ENUM.
        return new TsEnumStubImpl(psi, parentStub);
    }

    @Override
    public @Nullable PsiElement createPsi(@NotNull ASTNode node) {
        return new TsEnumImpl(node);
    }

    @Override
    public @NotNull TsEnumStub deserialize(@NotNull StubInputStream dataStream, StubElement parentStub) throws IOException {
        // Reading is left to TsEnumStubImpl's stream constructor, which passes the stream on to
        // JsNamedStubBase.
        return new TsEnumStubImpl(dataStream, parentStub);
    }
}
