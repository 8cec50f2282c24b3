/*
 * Stub for a TypeScript function type that reuses the JavaScript function stub's stored data, with
 * reading and writing handled by JsFunctionStubImpl. Both constructors bind the stub to
 * TsStubElementTypes.TS_FUNCTION_TYPE, not to whichever element type instance called them.
 * createPsi turns the stub back into a TsFunctionTypeImpl backed by the stub.
 */
package com.obriro.javascript.psi.ts.stubs.impl;

import com.obriro.javascript.psi.js.stubs.impl.JsFunctionStubImpl;
import com.obriro.javascript.psi.ts.TsFunctionType;
import com.obriro.javascript.psi.ts.impl.TsFunctionTypeImpl;
import com.obriro.javascript.psi.ts.stubs.TsFunctionTypeStub;
import com.obriro.javascript.psi.ts.stubs.TsStubElementTypes;
import com.intellij.psi.stubs.StubElement;
import com.intellij.psi.stubs.StubInputStream;

import java.io.IOException;

public final class TsFunctionTypeStubImpl extends JsFunctionStubImpl<TsFunctionType> implements TsFunctionTypeStub {

  public TsFunctionTypeStubImpl(TsFunctionType psi, StubElement parent) {
    super(psi, parent, TsStubElementTypes.TS_FUNCTION_TYPE);
  }

  public TsFunctionTypeStubImpl(StubInputStream dataStream, StubElement parentStub) throws IOException {
    super(dataStream, parentStub, TsStubElementTypes.TS_FUNCTION_TYPE);
  }

  @Override
  public TsFunctionType createPsi() {
    return new TsFunctionTypeImpl(this);
  }
}
