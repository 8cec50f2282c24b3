/*
 * Stub element type for decorators, registered under the debug name DECORATOR. It creates
 * JsDecoratorImpl from AST nodes and JsDecoratorStubImpl from PSI or from a stub stream.
 */
package com.obriro.javascript.psi.js.stubs.impl;

import com.obriro.javascript.psi.JsPsiUtil;
import com.obriro.javascript.psi.js.JsDecorator;
import com.obriro.javascript.psi.js.impl.JsDecoratorImpl;
import com.obriro.javascript.psi.js.stubs.JsDecoratorStub;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElement;
import com.intellij.psi.stubs.StubElement;
import com.intellij.psi.stubs.StubInputStream;

import java.io.IOException;

import org.jetbrains.annotations.NotNull;

public final class JsDecoratorStubElementType
    extends JsStubElementType<JsDecoratorStub, JsDecorator> {
  public JsDecoratorStubElementType() {
    super("DECORATOR");
  }

  @Override
  public PsiElement createPsi(@NotNull ASTNode node) {
    return new JsDecoratorImpl(node);
  }

  @Override
  public @NotNull JsDecoratorStub createStub(@NotNull JsDecorator psi, StubElement parentStub) {
    return new JsDecoratorStubImpl(psi, parentStub);
  }

  @Override
  public @NotNull JsDecoratorStub deserialize(@NotNull StubInputStream dataStream, StubElement parentStub)
      throws IOException {
    return new JsDecoratorStubImpl(dataStream, parentStub);
  }

  /**
   * JsPsiUtil.shouldCreateParentStub on the node alone decides whether a decorator gets a stub.
   * When it returns false, no stub is built for this node, and no decorator stub is created or
   * indexed for it.
   */
  @Override
  public boolean shouldCreateStub(ASTNode node) {
    return JsPsiUtil.shouldCreateParentStub(node);
  }
}
