/*
 * Stub element type for spread expressions. It is parameterised on the concrete
 * JsSpreadExpressionStubImpl rather than on a stub interface. It builds PSI from AST nodes and
 * stubs from PSI or a stream, and leaves the stub decision entirely to a shared helper.
 */
package com.obriro.javascript.psi.js.stubs.impl;

import com.obriro.javascript.psi.JsPsiUtil;
import com.obriro.javascript.psi.js.JsSpreadExpression;
import com.obriro.javascript.psi.js.impl.JsSpreadExpressionImpl;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElement;
import com.intellij.psi.stubs.StubElement;
import com.intellij.psi.stubs.StubInputStream;

import lombok.SneakyThrows;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class JsSpreadExpressionStubElementType
        extends JsStubElementType<JsSpreadExpressionStubImpl, JsSpreadExpression> {

    public JsSpreadExpressionStubElementType() {
        super("SPREAD_EXPRESSION");
    }

    @Override
    @NotNull
    public PsiElement createPsi(@NotNull final ASTNode node) {
        return new JsSpreadExpressionImpl(node);
    }

    @Override
    @NotNull
    public JsSpreadExpressionStubImpl createStub(
            @NotNull final JsSpreadExpression psi,
            @Nullable final StubElement<?> parentStub
    ) {
        // Passes this type along so the stub records which element type created it.
        return new JsSpreadExpressionStubImpl(psi, parentStub, this);
    }

    @Override
    @NotNull
    @SneakyThrows
    public JsSpreadExpressionStubImpl deserialize(@NotNull final StubInputStream dataStream, @Nullable final StubElement parentStub) {
        return new JsSpreadExpressionStubImpl(dataStream, parentStub, this);
    }

    @Override
    public boolean shouldCreateStub(@NotNull final ASTNode node) {
        // Which spread expressions get stubs depends wholly on JsPsiUtil.shouldCreateParentStub,
        // so changing that helper changes this type's behaviour too.
        return JsPsiUtil.shouldCreateParentStub(node);
    }
}
