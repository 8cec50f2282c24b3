/*
 * Stub for a computed property name that stores nothing beyond what JsStubElementImpl keeps. One
 * constructor captures it from live PSI and the other reads it back from a stub input stream.
 * createPsi wraps the stub in a JsComputedPropertyNameImpl.
 */
package com.obriro.javascript.psi.js.stubs.impl;

import com.obriro.javascript.psi.js.JsComputedPropertyName;
import com.obriro.javascript.psi.js.impl.JsComputedPropertyNameImpl;
import com.obriro.javascript.psi.js.stubs.JsComputedPropertyNameStub;
import com.intellij.psi.stubs.IStubElementType;
import com.intellij.psi.stubs.StubElement;
import com.intellij.psi.stubs.StubInputStream;

import java.io.IOException;

import org.jetbrains.annotations.NotNull;

public final class JsComputedPropertyNameStubImpl extends JsStubElementImpl<JsComputedPropertyName>
    implements JsComputedPropertyNameStub {
  /**
   * The element type the caller passes is kept as given; this class does not pin it to one
   * constant.
   */
  public JsComputedPropertyNameStubImpl(
      JsComputedPropertyName psi, StubElement parentStub, @NotNull IStubElementType elementType
  ) {
    super(psi, parentStub, elementType, 0);
  }

  public JsComputedPropertyNameStubImpl(
      StubInputStream dataStream, StubElement parentStub, IStubElementType elementType
  ) throws IOException {
    super(dataStream, parentStub, elementType);
  }

  @Override
  public JsComputedPropertyName createPsi() {
    return new JsComputedPropertyNameImpl(this);
  }
}
