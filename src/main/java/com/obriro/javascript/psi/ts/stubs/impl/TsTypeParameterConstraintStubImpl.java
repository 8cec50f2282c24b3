/*
 * Stub for a type parameter constraint that adds no fields of its own. Its constructors accept any
 * IStubElementType rather than JsStubElementType as the sibling stubs do, and pass it with the PSI
 * or stream to JsStubElementImpl, which handles all serialization.
 */
package com.obriro.javascript.psi.ts.stubs.impl;

import com.obriro.javascript.psi.js.stubs.impl.JsStubElementImpl;
import com.obriro.javascript.psi.ts.TsTypeParameterConstraint;
import com.obriro.javascript.psi.ts.impl.TsTypeParameterConstraintImpl;
import com.obriro.javascript.psi.ts.stubs.TsStubElementTypes;
import com.obriro.javascript.psi.ts.stubs.TsTypeParameterConstraintStub;
import com.intellij.psi.stubs.IStubElementType;
import com.intellij.psi.stubs.StubElement;
import com.intellij.psi.stubs.StubInputStream;

import java.io.IOException;

import org.jetbrains.annotations.NotNull;

public final class TsTypeParameterConstraintStubImpl extends JsStubElementImpl<TsTypeParameterConstraint> implements TsTypeParameterConstraintStub {

  public TsTypeParameterConstraintStubImpl(TsTypeParameterConstraint psi, StubElement parentStub, @NotNull IStubElementType elementType) {
    super(psi, parentStub, elementType);
  }

  public TsTypeParameterConstraintStubImpl(StubInputStream dataStream, StubElement parentStub, IStubElementType elementType) throws IOException {
    // Reads only what the superclass wrote, since this class writes nothing extra.
    super(dataStream, parentStub, elementType);
  }

  @Override
  public TsTypeParameterConstraint createPsi() {
    // Always passes TS_TYPE_PARAMETER_CONSTRAINT, whatever element type was given to the
    // constructor.
    return new TsTypeParameterConstraintImpl(this, TsStubElementTypes.TS_TYPE_PARAMETER_CONSTRAINT);
  }
}
