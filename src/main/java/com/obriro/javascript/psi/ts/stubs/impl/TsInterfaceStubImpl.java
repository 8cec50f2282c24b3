/*
 * Named stub for a TypeScript interface, built on JsNamedStubBase, which handles the stored name
 * and its reading and writing. Both constructors fix the element type to TS_INTERFACE. The two
 * index hooks pass their decisions to TsPsiUtil.shouldIndex and JsNamedStubBase.isGlobal for this
 * stub.
 */
package com.obriro.javascript.psi.ts.stubs.impl;

import com.obriro.javascript.psi.TsPsiUtil;
import com.obriro.javascript.psi.js.stubs.impl.JsNamedStubBase;
import com.obriro.javascript.psi.ts.TsInterface;
import com.obriro.javascript.psi.ts.impl.TsInterfaceImpl;
import com.obriro.javascript.psi.ts.stubs.TsInterfaceStub;
import com.obriro.javascript.psi.ts.stubs.TsStubElementTypes;
import com.intellij.psi.stubs.StubElement;
import com.intellij.psi.stubs.StubInputStream;

import java.io.IOException;

public final class TsInterfaceStubImpl extends JsNamedStubBase<TsInterface> implements TsInterfaceStub {

  public TsInterfaceStubImpl(final TsInterface psi, final StubElement parent) {
    super(psi, parent, TsStubElementTypes.TS_INTERFACE, 0);
  }

  public TsInterfaceStubImpl(StubInputStream dataStream,
                             StubElement parentStub) throws IOException {
    super(dataStream, parentStub, TsStubElementTypes.TS_INTERFACE);
  }

  @Override
  public TsInterface createPsi() {
    // Builds a TsInterfaceImpl backed by this stub.
    return new TsInterfaceImpl(this);
  }

  @Override
  protected boolean doIndex() {
    return TsPsiUtil.shouldIndex(this);
  }

  @Override
  protected boolean doIndexGlobal() {
    return JsNamedStubBase.isGlobal(this);
  }
}
