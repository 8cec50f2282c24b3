/*
 * Element type for class expressions, built on JsClassStubElementType, from which it inherits the
 * decision of which nodes get stubs, since shouldCreateStub is not overridden here. createPsi
 * wraps an AST node. createStub and deserialize both return JsClassExpressionStubImpl and pass
 * this type along, so each stub holds the instance that made it.
 */
package com.obriro.javascript.psi.js.stubs.impl;

import com.obriro.javascript.psi.js.JsClassExpression;
import com.obriro.javascript.psi.js.impl.JsClassExpressionImpl;
import com.obriro.javascript.psi.js.stubs.JsClassStub;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElement;
import com.intellij.psi.stubs.StubElement;
import com.intellij.psi.stubs.StubInputStream;

import java.io.IOException;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class JsClassExpressionStubElementType extends JsClassStubElementType<JsClassExpression, JsClassStub<JsClassExpression>> {

  public JsClassExpressionStubElementType() {
    super("CLASS_EXPRESSION");
  }

  @Override
  public @Nullable PsiElement createPsi(@NotNull final ASTNode node) {
    return new JsClassExpressionImpl(node);
  }

  @Override
  public @NotNull JsClassStub<JsClassExpression> createStub(@NotNull final JsClassExpression psi, final StubElement parentStub) {
    return new JsClassExpressionStubImpl(psi, parentStub, this);
  }

  @Override
  public @NotNull JsClassStub<JsClassExpression> deserialize(@NotNull final StubInputStream dataStream,
                                                             final StubElement parentStub) throws IOException {
    // Reads the stub back with this same type, matching what createStub passes.
    return new JsClassExpressionStubImpl(dataStream, parentStub, this);
  }
}
