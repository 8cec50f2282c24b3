/*
 * Supplies the stub element type for class nodes and is generic over the PSI and stub types. It
 * builds a JsClassImpl from an AST node, builds a JsClassStubImpl from live PSI, and rebuilds a
 * JsClassStubImpl from a stub input stream. The generic results come from unchecked casts.
 */
package com.obriro.javascript.psi.js.stubs.impl;

import com.obriro.javascript.psi.js.JsClass;
import com.obriro.javascript.psi.js.impl.JsClassImpl;
import com.obriro.javascript.psi.js.stubs.JsClassStub;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElement;
import com.intellij.psi.stubs.StubElement;
import com.intellij.psi.stubs.StubInputStream;

import java.io.IOException;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class JsClassStubElementType<T extends JsClass, S extends JsClassStub<T>> extends JsStubElementType<S, T> {
  public JsClassStubElementType(@NonNls String debugName) {
    super(debugName);
  }

  @Override
  public @Nullable PsiElement createPsi(@NotNull ASTNode node) {
    // The result is always a JsClassImpl, whichever T this type was declared with.
    return new JsClassImpl<>(node);
  }

  /**
   * Casting this to JsStubElementType<?, T> selects the protected JsClassStubImpl constructor that
   * takes live PSI. The new stub is then cast unchecked to S.
   */
  @Override
  public @NotNull S createStub(@NotNull T psi, StubElement<? extends PsiElement> parentStub) {
    //noinspection unchecked
    return (S) new JsClassStubImpl<>(psi, parentStub, (JsStubElementType<?, T>) this);
  }

  @Override
  public @NotNull S deserialize(@NotNull StubInputStream dataStream, StubElement parentStub) throws IOException {
    //noinspection unchecked
    return (S) new JsClassStubImpl<>(dataStream, parentStub, this);
  }
}
