/*
 * Element type for new expressions that builds JsNewExpressionImpl from AST nodes but takes no
 * part in stubs. shouldCreateStub answers false for every node it accepts, and createStub and
 * deserialize throw an unsupported-operation exception instead of building a stub.
 */
package com.obriro.javascript.psi.js.stubs.impl;

import com.obriro.javascript.psi.js.JsNewExpression;
import com.obriro.javascript.psi.js.impl.JsNewExpressionImpl;
import com.obriro.javascript.psi.js.stubs.JsNewExpressionStub;
import com.obriro.javascript.util.JsUtil;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElement;
import com.intellij.psi.stubs.StubElement;
import com.intellij.psi.stubs.StubInputStream;

import java.io.IOException;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class JsNewExpressionStubElementType
    extends JsStubElementType<JsNewExpressionStub<JsNewExpression>, JsNewExpression> {
  public JsNewExpressionStubElementType() {
    super("NEW_EXPRESSION");
  }

  @Override
  public @Nullable PsiElement createPsi(@NotNull ASTNode node) {
    return new JsNewExpressionImpl<>(node);
  }

  @Override
  public @NotNull JsNewExpressionStub<JsNewExpression> createStub(@NotNull JsNewExpression psi, StubElement parentStub) {
    throw JsUtil.unsupportedOperationException();
  }

  @Override
  public @NotNull JsNewExpressionStub<JsNewExpression> deserialize(@NotNull StubInputStream dataStream,
                                                                   StubElement parentStub) throws IOException {
    throw JsUtil.unsupportedOperationException();
  }

  @Override
  public boolean shouldCreateStub(ASTNode node) {
    // A null node is rejected with the same exception; any real node returns false, so the stub
    // builder leaves new expressions in the AST only.
    if (node == null) {
      throw JsUtil.unsupportedOperationException();
    }
    return false;
  }
}
