/*
 * Shared stub base for TypeScript literal types, storing the literal's text as its single field.
 * The text comes from the PSI when the stub is built, or from the stub stream when it is loaded.
 * serialize writes it back in the same form, so the two paths must stay in step. Subclasses supply
 * only createPsi.
 */
package com.obriro.javascript.psi.ts.stubs.impl;

import com.obriro.javascript.psi.js.stubs.impl.JsStubElementImpl;
import com.obriro.javascript.psi.ts.TsLiteralType;
import com.obriro.javascript.psi.ts.stubs.TsLiteralTypeStub;
import com.intellij.psi.stubs.IStubElementType;
import com.intellij.psi.stubs.IndexSink;
import com.intellij.psi.stubs.StubElement;
import com.intellij.psi.stubs.StubInputStream;
import com.intellij.psi.stubs.StubOutputStream;

import java.io.IOException;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class TsLiteralTypeStubImpl<T extends TsLiteralType<?>> extends JsStubElementImpl<T> implements TsLiteralTypeStub<T> {

  @Nullable
  private final String literal;

  public TsLiteralTypeStubImpl(@NotNull TsLiteralType psi, StubElement parent, @NotNull IStubElementType elementType) {
    super(parent, elementType);
    literal = psi.getLiteral();
  }

  public TsLiteralTypeStubImpl(@NotNull StubInputStream dataStream, StubElement parent, @NotNull IStubElementType elementType) throws IOException {
    super(parent, elementType);
    // readNameString pairs with writeName in serialize. A subclass adding fields must read them
    // after this call, and write them after calling super.serialize.
    literal = dataStream.readNameString();
  }

  @Override
  public void serialize(StubOutputStream dataStream) throws IOException {
    dataStream.writeName(literal);
  }

  @Override
  public abstract T createPsi();

  @Override
  public void index(IndexSink sink) {
  }

  @Override
  @Nullable
  public String getLiteral() {
    return literal;
  }
}
