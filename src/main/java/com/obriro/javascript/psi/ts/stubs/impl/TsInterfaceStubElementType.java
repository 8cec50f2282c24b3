/*
 * Element type for TypeScript interface declarations. createPsi wraps a parse-tree node in
 * TsInterfaceImpl, createStub captures an existing interface as a TsInterfaceStubImpl, and
 * deserialize rebuilds that stub from the stream. What the stub stores and how it is indexed is
 * left to TsInterfaceStubImpl and its named-stub base.
 */
package com.obriro.javascript.psi.ts.stubs.impl;

import com.obriro.javascript.psi.js.stubs.impl.JsStubElementType;
import com.obriro.javascript.psi.ts.TsInterface;
import com.obriro.javascript.psi.ts.impl.TsInterfaceImpl;
import com.obriro.javascript.psi.ts.stubs.TsInterfaceStub;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElement;
import com.intellij.psi.stubs.StubElement;
import com.intellij.psi.stubs.StubInputStream;

import java.io.IOException;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class TsInterfaceStubElementType extends JsStubElementType<TsInterfaceStub, TsInterface> {

  public TsInterfaceStubElementType() {
    // The string passed up is the debug name, the text this element type's toString reports.
    super("TS_INTERFACE");
  }

  @Override
  @Nullable
  public PsiElement createPsi(@NotNull ASTNode node) {
    return new TsInterfaceImpl(node);
  }

  @Override
  @NotNull
  public TsInterfaceStub createStub(@NotNull TsInterface psi, StubElement parentStub) {
    return new TsInterfaceStubImpl(psi, parentStub);
  }

  @Override
  @NotNull
  public TsInterfaceStub deserialize(@NotNull StubInputStream dataStream, StubElement parentStub) throws IOException {
    return new TsInterfaceStubImpl(dataStream, parentStub);
  }
}
