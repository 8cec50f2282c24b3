/*
 * Element type named "TS_FUNCTION" that creates TsFunctionImpl elements from AST nodes. It also
 * builds TsFunctionStubImpl stubs from elements or from a stub stream. Both stub paths use the
 * two-argument constructors, which tie the stub back to TsStubElementTypes.TS_FUNCTION.
 */
package com.obriro.javascript.psi.ts.stubs.impl;

import com.obriro.javascript.psi.js.stubs.impl.JsStubElementType;
import com.obriro.javascript.psi.ts.TsFunction;
import com.obriro.javascript.psi.ts.impl.TsFunctionImpl;
import com.obriro.javascript.psi.ts.stubs.TsFunctionStub;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElement;
import com.intellij.psi.stubs.StubElement;
import com.intellij.psi.stubs.StubInputStream;

import java.io.IOException;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class TsFunctionStubElementType extends JsStubElementType<TsFunctionStub<TsFunction>, TsFunction> {

    public TsFunctionStubElementType() {
        super("TS_FUNCTION");
    }

    @Override
    public @Nullable PsiElement createPsi(@NotNull ASTNode node) {
        // The diamond infers the element type for TsFunctionImpl from the PsiElement return.
        return new TsFunctionImpl<>(node);
    }

    @Override
    public @NotNull TsFunctionStub<TsFunction> createStub(@NotNull TsFunction psi, StubElement parentStub) {
        // The two-argument constructor casts TS_FUNCTION to the needed generic type, so no element
        // type is passed here.
        return new TsFunctionStubImpl<>(psi, parentStub);
    }

    @Override
    public @NotNull TsFunctionStub<TsFunction> deserialize(@NotNull StubInputStream dataStream, StubElement parentStub) throws IOException {
        // Reads through the stream constructor, which passes TS_FUNCTION down to
        // JsFunctionStubImpl.
        return new TsFunctionStubImpl<>(dataStream, parentStub);
    }
}
