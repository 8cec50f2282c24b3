/*
 * Element type for tuple types that links the three ways such an element is made: from an AST
 * node, from live PSI, and from a stub stream. Both stub paths build a TsTupleTypeStubImpl and
 * pass this element type instance into it, so the stub's superclass receives the element type that
 * created it.
 */
package com.obriro.javascript.psi.ts.stubs.impl;

import com.obriro.javascript.psi.ts.TsTupleType;
import com.obriro.javascript.psi.ts.impl.TsTupleTypeImpl;
import com.obriro.javascript.psi.ts.stubs.TsTupleTypeStub;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElement;
import com.intellij.psi.stubs.StubElement;
import com.intellij.psi.stubs.StubInputStream;

import java.io.IOException;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class TsTupleTypeStubElementType extends TsStubElementType<TsTupleTypeStub, TsTupleType> {
  public TsTupleTypeStubElementType() {
    // The no-argument form fixes the debug name to "TS_TUPLE_TYPE", and the second constructor
    // lets a caller supply another name.
    this("TS_TUPLE_TYPE");
  }

  public TsTupleTypeStubElementType(String debugName) {
    super(debugName);
  }

  @Nullable
  @Override
  public PsiElement createPsi(@NotNull ASTNode node) {
    return new TsTupleTypeImpl(node);
  }

  @NotNull
  @Override
  public TsTupleTypeStub createStub(@NotNull TsTupleType psi, StubElement parentStub) {
    return new TsTupleTypeStubImpl(psi, parentStub, this);
  }

  @NotNull
  @Override
  public TsTupleTypeStub deserialize(@NotNull StubInputStream dataStream, StubElement parentStub) throws IOException {
    // Hands the stream to the stub's stream constructor, which reads nothing from it.
    return new TsTupleTypeStubImpl(dataStream, parentStub, this);
  }
}
