/*
 * Stub for an object type that adds no fields to JsStubElementImpl. Both constructors hand the PSI
 * or stream, the parent and the caller's element type straight to the superclass, so serialization
 * is entirely inherited.
 */
package com.obriro.javascript.psi.ts.stubs.impl;

import com.obriro.javascript.psi.js.stubs.impl.JsStubElementImpl;
import com.obriro.javascript.psi.js.stubs.impl.JsStubElementType;
import com.obriro.javascript.psi.ts.TsTypeObject;
import com.obriro.javascript.psi.ts.impl.TsTypeObjectImpl;
import com.obriro.javascript.psi.ts.stubs.TsStubElementTypes;
import com.obriro.javascript.psi.ts.stubs.TsTypeObjectStub;
import com.intellij.psi.stubs.StubElement;
import com.intellij.psi.stubs.StubInputStream;

import java.io.IOException;

import org.jetbrains.annotations.NotNull;

public final class TsTypeObjectStubImpl extends JsStubElementImpl<TsTypeObject> implements TsTypeObjectStub {
  public TsTypeObjectStubImpl(TsTypeObject psi, StubElement parentStub, @NotNull JsStubElementType elementType) {
    super(psi, parentStub, elementType);
  }

  public TsTypeObjectStubImpl(@NotNull StubInputStream dataStream, StubElement parentStub, @NotNull JsStubElementType elementType) throws IOException {
    super(dataStream, parentStub, elementType);
  }

  @Override
  public TsTypeObject createPsi() {
    // Always passes TS_TYPE_OBJECT, even if the stub was built with a different element type, so
    // the PSI is always made with this type.
    return new TsTypeObjectImpl(this, TsStubElementTypes.TS_TYPE_OBJECT);
  }
}
