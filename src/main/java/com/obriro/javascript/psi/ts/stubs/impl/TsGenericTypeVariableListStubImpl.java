/*
 * Stub for a generic type-parameter list that holds no fields of its own beyond what
 * JsStubElementImpl manages. Unlike the fixed-type stubs in this package, it takes its element
 * type from the caller. The element type that builds or reads it therefore decides which type it
 * reports.
 */
package com.obriro.javascript.psi.ts.stubs.impl;

import com.obriro.javascript.psi.js.stubs.impl.JsStubElementImpl;
import com.obriro.javascript.psi.js.stubs.impl.JsStubElementType;
import com.obriro.javascript.psi.ts.TsGenericTypeVariableList;
import com.obriro.javascript.psi.ts.impl.TsGenericTypeVariableListImpl;
import com.obriro.javascript.psi.ts.stubs.TsGenericTypeVariableListStub;
import com.intellij.psi.stubs.StubElement;
import com.intellij.psi.stubs.StubInputStream;

import java.io.IOException;

import org.jetbrains.annotations.NotNull;

public final class TsGenericTypeVariableListStubImpl extends JsStubElementImpl<TsGenericTypeVariableList> implements TsGenericTypeVariableListStub {

  public TsGenericTypeVariableListStubImpl(TsGenericTypeVariableList psi, StubElement parent, @NotNull JsStubElementType elementType) {
    super(psi, parent, elementType);
  }

  public TsGenericTypeVariableListStubImpl(StubInputStream dataStream, StubElement parentStub, @NotNull JsStubElementType elementType) throws IOException {
    super(dataStream, parentStub, elementType);
  }

  /**
   * Builds a TsGenericTypeVariableListImpl backed by this stub instead of by a parse-tree node.
   */
  @Override
  public TsGenericTypeVariableList createPsi() {
    return new TsGenericTypeVariableListImpl(this);
  }
}
