/*
 * Element type for array literal expressions that never produces stubs. shouldCreateStub returns
 * false for every node, so these expressions exist only in the AST, and their PSI comes from
 * createPsi wrapping a node. The stub-building and stub-reading methods throw, since no stub is
 * ever written that they would have to build or read.
 */
package com.obriro.javascript.psi.js.stubs.impl;

import com.obriro.javascript.psi.js.JsArrayLiteralExpression;
import com.obriro.javascript.psi.js.impl.JsArrayLiteralExpressionImpl;
import com.obriro.javascript.psi.js.stubs.JsArrayLiteralExpressionStub;
import com.obriro.javascript.util.JsUtil;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElement;
import com.intellij.psi.stubs.StubElement;
import com.intellij.psi.stubs.StubInputStream;

import java.io.IOException;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class JsArrayLiteralExpressionStubElementType extends JsStubElementType<JsArrayLiteralExpressionStub, JsArrayLiteralExpression> {

  public JsArrayLiteralExpressionStubElementType() {
    super("ARRAY_LITERAL_EXPRESSION");
  }

  @Override
  public @Nullable PsiElement createPsi(@NotNull final ASTNode node) {
    return new JsArrayLiteralExpressionImpl(node);
  }

  @Override
  public @NotNull JsArrayLiteralExpressionStub createStub(@NotNull final JsArrayLiteralExpression psi, final StubElement parentStub) {
    throw JsUtil.unsupportedOperationException();
  }

  @Override
  public @NotNull JsArrayLiteralExpressionStub deserialize(@NotNull final StubInputStream dataStream,
                                                           final StubElement parentStub) throws IOException {
    throw JsUtil.unsupportedOperationException();
  }

  /**
   * Returning false for every node keeps this type out of the stub tree, which is why createStub
   * and deserialize can throw.
   */
  @Override
  public boolean shouldCreateStub(final ASTNode node) {
    return false;
  }
}
