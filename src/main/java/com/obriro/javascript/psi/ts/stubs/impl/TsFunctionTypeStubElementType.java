/*
 * Connects TypeScript function-type nodes to their stub form: createPsi wraps a parse-tree node in
 * TsFunctionTypeImpl, createStub builds a TsFunctionTypeStubImpl from existing PSI, and
 * deserialize rebuilds that stub from the stub stream. What the stub stores and how it is written
 * is decided by the stub class and its bases.
 */
package com.obriro.javascript.psi.ts.stubs.impl;

import com.obriro.javascript.psi.ts.TsFunctionType;
import com.obriro.javascript.psi.ts.impl.TsFunctionTypeImpl;
import com.obriro.javascript.psi.ts.stubs.TsFunctionTypeStub;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElement;
import com.intellij.psi.stubs.StubElement;
import com.intellij.psi.stubs.StubInputStream;

import java.io.IOException;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class TsFunctionTypeStubElementType extends TsStubElementType<TsFunctionTypeStub, TsFunctionType> {

  public TsFunctionTypeStubElementType() {
    // The string passed up is this element type's debug name, the text its toString reports.
    super("TS_FUNCTION_TYPE");
  }

  @Override
  @Nullable
  public PsiElement createPsi(@NotNull ASTNode node) {
    return new TsFunctionTypeImpl(node);
  }

  @Override
  @NotNull
  public TsFunctionTypeStub createStub(@NotNull TsFunctionType psi, StubElement parentStub) {
    return new TsFunctionTypeStubImpl(psi, parentStub);
  }

  @Override
  @NotNull
  public TsFunctionTypeStub deserialize(@NotNull StubInputStream dataStream, StubElement parentStub) throws IOException {
    return new TsFunctionTypeStubImpl(dataStream, parentStub);
  }
}
