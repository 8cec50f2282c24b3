/*
 * Stub for numeric literal types. The literal text and its serialization come from
 * TsLiteralTypeStubImpl, and both constructors only forward to it.
 */
package com.obriro.javascript.psi.ts.stubs.impl;

import com.obriro.javascript.psi.ts.TsNumericLiteralType;
import com.obriro.javascript.psi.ts.impl.TsNumericLiteralTypeImpl;
import com.obriro.javascript.psi.ts.stubs.TsStubElementTypes;
import com.intellij.psi.stubs.IStubElementType;
import com.intellij.psi.stubs.StubElement;
import com.intellij.psi.stubs.StubInputStream;

import java.io.IOException;

import org.jetbrains.annotations.NotNull;

public final class TsNumericLiteralTypeStubImpl extends TsLiteralTypeStubImpl<TsNumericLiteralType> {

  public TsNumericLiteralTypeStubImpl(@NotNull TsNumericLiteralType psi, StubElement parent, @NotNull IStubElementType elementType) {
    super(psi, parent, elementType);
  }

  public TsNumericLiteralTypeStubImpl(@NotNull StubInputStream dataStream, StubElement parent, @NotNull IStubElementType elementType) throws IOException {
    super(dataStream, parent, elementType);
  }

  @Override
  public TsNumericLiteralType createPsi() {
    // The PSI is bound to the TS_NUMERIC_LITERAL_TYPE constant rather than to the element type
    // passed to the constructor.
    return new TsNumericLiteralTypeImpl(this, TsStubElementTypes.TS_NUMERIC_LITERAL_TYPE);
  }
}
