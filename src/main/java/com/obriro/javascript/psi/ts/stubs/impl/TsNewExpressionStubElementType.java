/*
 * Element type for TypeScript new expressions that takes no part in the stub tree.
 * shouldCreateStub always returns false. Each factory method throws the exception built by
 * JsUtil.unsupportedOperationException.
 */
package com.obriro.javascript.psi.ts.stubs.impl;

import com.obriro.javascript.psi.js.stubs.impl.JsStubElementType;
import com.obriro.javascript.psi.ts.TsNewExpression;
import com.obriro.javascript.psi.ts.stubs.TsNewExpressionStub;
import com.obriro.javascript.util.JsUtil;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElement;
import com.intellij.psi.stubs.StubElement;
import com.intellij.psi.stubs.StubInputStream;

import java.io.IOException;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class TsNewExpressionStubElementType extends JsStubElementType<TsNewExpressionStub,TsNewExpression> {

  public TsNewExpressionStubElementType() {
    super("TS_NEW_EXPRESSION");
  }

  @Override
  @Nullable
  public PsiElement createPsi(@NotNull final ASTNode node) {
    // No PSI is built here; any call ends in the thrown exception.
    throw JsUtil.unsupportedOperationException();
  }

  @NotNull
  @Override
  public TsNewExpressionStub createStub(@NotNull final TsNewExpression tsNewExpression, final StubElement stubElement) {
    throw JsUtil.unsupportedOperationException();
  }

  @NotNull
  @Override
  public TsNewExpressionStub deserialize(@NotNull final StubInputStream stubInputStream, final StubElement stubElement) throws IOException {
    throw JsUtil.unsupportedOperationException();
  }

  @Override
  public boolean shouldCreateStub(final ASTNode node) {
    // Returning false keeps these nodes out of the stub tree, so the stub builder does not reach
    // createStub for them.
    return false;
  }
}
