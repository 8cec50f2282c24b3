/*
 * Element type for TypeScript classes, built on JsClassStubElementType. createStub and deserialize
 * both yield TsClassStubImpl, and createPsi wraps AST nodes as TsClassImpl. The class is left open
 * with a protected constructor, so a subtype such as the class-expression type reuses this stub
 * logic under another debug name.
 */
package com.obriro.javascript.psi.ts.stubs.impl;

import com.obriro.javascript.psi.js.stubs.impl.JsClassStubElementType;
import com.obriro.javascript.psi.ts.TsClass;
import com.obriro.javascript.psi.ts.impl.TsClassImpl;
import com.obriro.javascript.psi.ts.stubs.TsClassStub;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElement;
import com.intellij.psi.stubs.StubElement;
import com.intellij.psi.stubs.StubInputStream;

import java.io.IOException;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class TsClassStubElementType extends JsClassStubElementType<TsClass, TsClassStub> {
    public TsClassStubElementType() {
        // The public constructor fixes the debug name "TS_CLASS"; subtypes pass their own name
        // through the protected constructor.
        this("TS_CLASS");
    }

    protected TsClassStubElementType(String debugName) {
        super(debugName);
    }

    @Nullable
    @Override
    public PsiElement createPsi(@NotNull ASTNode node) {
        return new TsClassImpl(node);
    }

    @NotNull
    @Override
    public TsClassStub createStub(@NotNull TsClass psi, StubElement parentStub) {
        return new TsClassStubImpl(psi, parentStub, this);
    }

    @NotNull
    @Override
    public TsClassStub deserialize(@NotNull StubInputStream dataStream, StubElement parentStub) throws IOException {
        // The stub keeps a reference to this element type, and that type later decides which PSI
        // class the stub produces.
        return new TsClassStubImpl(dataStream, parentStub, this);
    }
}
