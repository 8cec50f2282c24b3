/*
 * Named stub for a type parameter whose name storage and serialization come from JsNamedStubBase.
 * This class fixes the element type to TS_TYPE_PARAMETER in both constructors and in createPsi.
 */
package com.obriro.javascript.psi.ts.stubs.impl;

import com.obriro.javascript.psi.js.stubs.impl.JsNamedStubBase;
import com.obriro.javascript.psi.ts.TsTypeParameter;
import com.obriro.javascript.psi.ts.impl.TsTypeParameterImpl;
import com.obriro.javascript.psi.ts.stubs.TsStubElementTypes;
import com.obriro.javascript.psi.ts.stubs.TsTypeParameterStub;
import com.intellij.psi.stubs.StubElement;
import com.intellij.psi.stubs.StubInputStream;

import java.io.IOException;

public final class TsTypeParameterStubImpl extends JsNamedStubBase<TsTypeParameter> implements TsTypeParameterStub {
  public TsTypeParameterStubImpl(TsTypeParameter psi, StubElement parentStub) {
    // Passes an extra 0 to the superclass that the stream constructor does not pass.
    super(psi, parentStub, TsStubElementTypes.TS_TYPE_PARAMETER, 0);
  }

  public TsTypeParameterStubImpl(StubInputStream dataStream, StubElement parentStub) throws IOException {
    super(dataStream, parentStub, TsStubElementTypes.TS_TYPE_PARAMETER);
  }

  @Override
  public TsTypeParameter createPsi() {
    return new TsTypeParameterImpl(this, TsStubElementTypes.TS_TYPE_PARAMETER);
  }
}
