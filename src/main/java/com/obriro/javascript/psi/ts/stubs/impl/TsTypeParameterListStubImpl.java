/*
 * Stub for a type parameter list that keeps no data of its own. Both constructors forward the PSI
 * or stream, the parent and the caller's element type to JsStubElementImpl, so the stream layout
 * is whatever the superclass writes and reads.
 */
package com.obriro.javascript.psi.ts.stubs.impl;

import com.obriro.javascript.psi.js.stubs.impl.JsStubElementImpl;
import com.obriro.javascript.psi.js.stubs.impl.JsStubElementType;
import com.obriro.javascript.psi.ts.TsTypeParameterList;
import com.obriro.javascript.psi.ts.impl.TsTypeParameterListImpl;
import com.obriro.javascript.psi.ts.stubs.TsStubElementTypes;
import com.obriro.javascript.psi.ts.stubs.TsTypeParameterListStub;
import com.intellij.psi.stubs.StubElement;
import com.intellij.psi.stubs.StubInputStream;

import java.io.IOException;

import org.jetbrains.annotations.NotNull;

public final class TsTypeParameterListStubImpl extends JsStubElementImpl<TsTypeParameterList> implements TsTypeParameterListStub {
  public TsTypeParameterListStubImpl(TsTypeParameterList psi, StubElement parentStub, @NotNull JsStubElementType elementType) {
    super(psi, parentStub, elementType);
  }

  public TsTypeParameterListStubImpl(StubInputStream dataStream, StubElement parentStub, @NotNull JsStubElementType elementType) throws IOException {
    // Nothing is read beyond the superclass data, because nothing beyond it is written.
    super(dataStream, parentStub, elementType);
  }

  @Override
  public TsTypeParameterList createPsi() {
    // Always passes TS_TYPE_PARAMETER_LIST, independent of the element type the stub was
    // constructed with.
    return new TsTypeParameterListImpl(this, TsStubElementTypes.TS_TYPE_PARAMETER_LIST);
  }
}
