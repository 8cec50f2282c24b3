/*
 * A TsClassStubElementType variant for class expressions, with its own debug name and AST nodes
 * wrapped as TsClassExpressionImpl. Its stubs are the same TsClassStubImpl used for class
 * declarations. The element type recorded in each stub is what TsClassStubImpl.createPsi later
 * checks to choose the PSI class.
 */
package com.obriro.javascript.psi.ts.stubs.impl;

import com.obriro.javascript.psi.ts.TsClass;
import com.obriro.javascript.psi.ts.impl.TsClassExpressionImpl;
import com.obriro.javascript.psi.ts.stubs.TsClassStub;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElement;
import com.intellij.psi.stubs.StubElement;
import com.intellij.psi.stubs.StubInputStream;

import java.io.IOException;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class TsClassExpressionStubElementType extends TsClassStubElementType {
    public TsClassExpressionStubElementType() {
        super("TS_CLASS_EXPRESSION");
    }

    @Nullable
    @Override
    public PsiElement createPsi(@NotNull ASTNode node) {
        return new TsClassExpressionImpl(node);
    }

    @NotNull
    @Override
    public TsClassStub createStub(@NotNull TsClass psi, StubElement parentStub) {
        // The stub records this element type, and TsClassStubImpl.createPsi compares the recorded
        // type with TsStubElementTypes.TS_CLASS_EXPRESSION to pick the PSI class.
        return new TsClassStubImpl(psi, parentStub, this);
    }

    @NotNull
    @Override
    public TsClassStub deserialize(@NotNull StubInputStream dataStream, StubElement parentStub) throws IOException {
        return new TsClassStubImpl(dataStream, parentStub, this);
    }
}
