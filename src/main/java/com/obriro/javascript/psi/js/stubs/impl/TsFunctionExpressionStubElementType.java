/*
 * Element type for TypeScript function expressions, registered under the debug name
 * TS_FUNCTION_EXPRESSION. It creates the PSI from a tree node and builds or restores
 * TsFunctionExpressionStubImpl stubs. Which nodes get stubs is left to JsFunctionStubElementType,
 * since shouldCreateStub is not overridden here.
 */
package com.obriro.javascript.psi.js.stubs.impl;

import com.obriro.javascript.psi.ts.TsFunctionExpression;
import com.obriro.javascript.psi.ts.impl.TsFunctionExpressionImpl;
import com.obriro.javascript.psi.ts.stubs.TsFunctionExpressionStub;
import com.obriro.javascript.psi.ts.stubs.impl.TsFunctionExpressionStubImpl;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElement;
import com.intellij.psi.stubs.StubElement;
import com.intellij.psi.stubs.StubInputStream;

import java.io.IOException;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class TsFunctionExpressionStubElementType extends JsFunctionStubElementType<TsFunctionExpressionStub, TsFunctionExpression> {

  public TsFunctionExpressionStubElementType() {
    super("TS_FUNCTION_EXPRESSION");
  }

  @Override
  @Nullable
  public PsiElement createPsi(@NotNull ASTNode node) {
    // Though marked @Nullable, this always returns a new instance.
    return new TsFunctionExpressionImpl(node);
  }

  @NotNull
  @Override
  public TsFunctionExpressionStub createStub(@NotNull TsFunctionExpression psi, StubElement parentStub) {
    // Unlike the other element types here, this one does not pass itself to the stub's
    // constructor, neither when building nor when reading.
    return new TsFunctionExpressionStubImpl(psi, parentStub);
  }

  @NotNull
  @Override
  public TsFunctionExpressionStub deserialize(@NotNull StubInputStream dataStream, StubElement parentStub) throws IOException {
    return new TsFunctionExpressionStubImpl(dataStream, parentStub);
  }
}
