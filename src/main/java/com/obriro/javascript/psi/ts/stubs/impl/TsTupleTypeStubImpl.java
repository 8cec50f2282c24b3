/*
 * Stub for a tuple type that holds no data of its own. Both constructors ignore their psi or
 * dataStream argument and pass only the parent and element type to the superclass. serialize
 * writes nothing and the stream constructor reads nothing, so the two stay in step. Any field
 * added later must be written in serialize and read back in the stream constructor in the same
 * order.
 */
package com.obriro.javascript.psi.ts.stubs.impl;

import com.obriro.javascript.psi.js.stubs.impl.JsStubElementImpl;
import com.obriro.javascript.psi.js.stubs.impl.JsStubElementType;
import com.obriro.javascript.psi.ts.TsTupleType;
import com.obriro.javascript.psi.ts.impl.TsTupleTypeImpl;
import com.obriro.javascript.psi.ts.stubs.TsStubElementTypes;
import com.obriro.javascript.psi.ts.stubs.TsTupleTypeStub;
import com.intellij.psi.stubs.IndexSink;
import com.intellij.psi.stubs.StubElement;
import com.intellij.psi.stubs.StubInputStream;
import com.intellij.psi.stubs.StubOutputStream;

import java.io.IOException;

import org.jetbrains.annotations.NotNull;

public class TsTupleTypeStubImpl extends JsStubElementImpl<TsTupleType> implements TsTupleTypeStub {
  public TsTupleTypeStubImpl(@NotNull TsTupleType psi, StubElement parentStub, @NotNull JsStubElementType elementType) {
    super(parentStub, elementType);
  }

  /**
   * Reads nothing from dataStream, which matches serialize writing nothing.
   */
  public TsTupleTypeStubImpl(@NotNull StubInputStream dataStream, StubElement parentStub, @NotNull JsStubElementType elementType) throws IOException {
    super(parentStub, elementType);
  }

  @Override
  public TsTupleType createPsi() {
    // Always passes TS_TUPLE_TYPE, whatever element type was given to the constructor.
    return new TsTupleTypeImpl(this, TsStubElementTypes.TS_TUPLE_TYPE);
  }

  @Override
  public void index(IndexSink sink) {

  }

  @Override
  public void serialize(StubOutputStream dataStream) throws IOException {
  }
}
