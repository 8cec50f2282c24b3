/*
 * Element type for call expressions. createPsi wraps an AST node, and createStub and deserialize
 * return JsCallExpressionStubImpl. However, shouldCreateStub returns false for every node, so this
 * type gives no call expression a stub.
 */
package com.obriro.javascript.psi.js.stubs.impl;

import com.obriro.javascript.psi.js.JsCallExpression;
import com.obriro.javascript.psi.js.impl.JsCallExpressionImpl;
import com.obriro.javascript.psi.js.stubs.JsCallExpressionStub;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElement;
import com.intellij.psi.stubs.StubElement;
import com.intellij.psi.stubs.StubInputStream;

import java.io.IOException;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class JsCallExpressionStubElementType extends JsStubElementType<JsCallExpressionStub, JsCallExpression> {

  public JsCallExpressionStubElementType() {
    super("CALL_EXPRESSION");
  }

  @Override
  public @Nullable PsiElement createPsi(@NotNull final ASTNode node) {
    return new JsCallExpressionImpl(node);
  }

  @Override
  public @NotNull JsCallExpressionStub createStub(@NotNull final JsCallExpression psi, final StubElement parentStub) {
    return new JsCallExpressionStubImpl(psi, parentStub);
  }

  @Override
  public @NotNull JsCallExpressionStub deserialize(@NotNull final StubInputStream dataStream,
                                                   final StubElement parentStub) throws IOException {
    return new JsCallExpressionStubImpl(dataStream, parentStub);
  }

  @Override
  public boolean shouldCreateStub(final ASTNode node) {
    // With no stubs made, the PSI for a call comes from createPsi on the node, not from the stub's
    // createPsi, which throws.
    return false;
  }
}
