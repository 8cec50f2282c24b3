/*
 * Stub for a TypeScript indexed-access type that carries no payload. serialize writes no bytes, so
 * the stub records only its element type and its place among its parent's children.
 */
package com.obriro.javascript.psi.ts.stubs.impl;

import com.obriro.javascript.psi.js.stubs.impl.JsStubElementImpl;
import com.obriro.javascript.psi.ts.TsIndexedAccessType;
import com.obriro.javascript.psi.ts.impl.TsIndexedAccessTypeImpl;
import com.obriro.javascript.psi.ts.stubs.TsIndexedAccessTypeStub;
import com.obriro.javascript.psi.ts.stubs.TsStubElementTypes;
import com.intellij.psi.stubs.IStubElementType;
import com.intellij.psi.stubs.StubElement;
import com.intellij.psi.stubs.StubOutputStream;

import java.io.IOException;

public final class TsIndexedAccessTypeStubImpl extends JsStubElementImpl<TsIndexedAccessType> implements TsIndexedAccessTypeStub {

  /**
   * There is no constructor taking PSI or a stream; only a parent and an element type are given.
   */
  public TsIndexedAccessTypeStubImpl(StubElement parent, IStubElementType elementType) {
    super(parent, elementType);
  }

  @Override
  public void serialize(StubOutputStream dataStream) throws IOException {
  }

  @Override
  public TsIndexedAccessType createPsi() {
    // The PSI is tied to the TS_INDEXED_ACCESS_TYPE constant, whatever element type reached the
    // constructor.
    return new TsIndexedAccessTypeImpl(this, TsStubElementTypes.TS_INDEXED_ACCESS_TYPE);
  }
}
