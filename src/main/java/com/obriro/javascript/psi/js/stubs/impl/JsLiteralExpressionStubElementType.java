/*
 * Element type for literal expressions that keeps them out of the stub tree: shouldCreateStub
 * answers false for every non-null node, so these expressions are reached through createPsi on
 * their AST node, while the stub-building and stub-reading methods throw. The protected
 * constructor lets a subclass reuse this behavior under its own debug name.
 */
package com.obriro.javascript.psi.js.stubs.impl;

import com.obriro.javascript.psi.js.JsLiteralExpression;
import com.obriro.javascript.psi.js.impl.JsLiteralExpressionImpl;
import com.obriro.javascript.psi.js.stubs.JsLiteralExpressionStub;
import com.obriro.javascript.util.JsUtil;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElement;
import com.intellij.psi.stubs.StubElement;
import com.intellij.psi.stubs.StubInputStream;

import java.io.IOException;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class JsLiteralExpressionStubElementType
    extends JsStubElementType<JsLiteralExpressionStub, JsLiteralExpression> {
  public JsLiteralExpressionStubElementType() {
    this("LITERAL_EXPRESSION");
  }

  protected JsLiteralExpressionStubElementType(final String debugName) {
    super(debugName);
  }

  @Override
  public @Nullable PsiElement createPsi(final @NotNull ASTNode node) {
    return new JsLiteralExpressionImpl(node);
  }

  @Override
  public @NotNull JsLiteralExpressionStub createStub(
      final @NotNull JsLiteralExpression psi, final StubElement parentStub) {
    // Not expected to be reached, since shouldCreateStub declines every node of this type; it
    // throws rather than returning a stub.
    throw JsUtil.unsupportedOperationException();
  }

  @Override
  public @NotNull JsLiteralExpressionStub deserialize(
      final @NotNull StubInputStream dataStream, final StubElement parentStub) throws IOException {
    throw JsUtil.unsupportedOperationException();
  }

  @Override
  public boolean shouldCreateStub(final ASTNode node) {
    // A null node is rejected with the same exception instead of getting a false answer.
    if (node == null) {
      throw JsUtil.unsupportedOperationException();
    }
    return false;
  }
}
