/*
 * Element type for object literal expressions: it builds the stub from PSI while stubs are built
 * and from a stub stream on load, and builds AST-backed PSI from nodes.
 */
package com.obriro.javascript.psi.js.stubs.impl;

import com.obriro.javascript.psi.js.JsObjectLiteralExpression;
import com.obriro.javascript.psi.js.impl.JsObjectLiteralExpressionImpl;
import com.obriro.javascript.psi.js.stubs.JsObjectLiteralExpressionStub;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElement;
import com.intellij.psi.stubs.StubElement;
import com.intellij.psi.stubs.StubInputStream;

import java.io.IOException;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class JsObjectLiteralExpressionStubElementType extends JsStubElementType<JsObjectLiteralExpressionStub, JsObjectLiteralExpression> {
  public JsObjectLiteralExpressionStubElementType() {
    super("OBJECT_LITERAL_EXPRESSION");
  }

  @Override
  public @NotNull JsObjectLiteralExpressionStub createStub(@NotNull JsObjectLiteralExpression psi, StubElement parentStub) {
    // Both stub paths give the same stub class, whose constructors fix the element type to
    // OBJECT_LITERAL_EXPRESSION.
    return new JsObjectLiteralExpressionStubImpl(psi, parentStub);
  }

  @Override
  public @NotNull JsObjectLiteralExpressionStub deserialize(@NotNull StubInputStream dataStream, StubElement parentStub) throws IOException {
    return new JsObjectLiteralExpressionStubImpl(dataStream, parentStub);
  }

  @Override
  public @Nullable PsiElement createPsi(@NotNull ASTNode node) {
    // Used for parsed nodes; stub-backed PSI comes from the stub's own createPsi.
    return new JsObjectLiteralExpressionImpl(node);
  }
}
