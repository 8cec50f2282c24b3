/*
 * Stub for a decorator that holds no data of its own. Both constructors bind it to the DECORATOR
 * element type, one from live PSI and one from a stub stream. createPsi wraps the stub in a
 * JsDecoratorImpl.
 */
package com.obriro.javascript.psi.js.stubs.impl;

import com.obriro.javascript.psi.js.JsDecorator;
import com.obriro.javascript.psi.js.impl.JsDecoratorImpl;
import com.obriro.javascript.psi.js.stubs.JsDecoratorStub;
import com.obriro.javascript.psi.js.stubs.JsStubElementTypes;
import com.intellij.psi.stubs.StubElement;
import com.intellij.psi.stubs.StubInputStream;

import java.io.IOException;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public final class JsDecoratorStubImpl extends JsStubElementImpl<JsDecorator>
    implements JsDecoratorStub {
  /**
   * Built on the named-stub pattern with an empty list added, so it describes the same serialized
   * content as JsNamedStubBase.
   */
  private static final JsStubElementSerializableContentPattern SERIALIZABLE_CONTENT_PATTERN =
      new JsStubElementSerializableContentPattern(
          JsNamedStubBase.SERIALIZABLE_CONTENT_PATTERN,
          List.of()
      );

  public JsDecoratorStubImpl(JsDecorator psi, StubElement parentStub) {
    super(psi, parentStub, JsStubElementTypes.DECORATOR);
  }

  public JsDecoratorStubImpl(StubInputStream dataStream, StubElement parentStub)
      throws IOException {
    super(dataStream, parentStub, JsStubElementTypes.DECORATOR);
  }

  @Override
  public JsDecorator createPsi() {
    return new JsDecoratorImpl(this);
  }

  @Override
  protected @NotNull JsStubElementSerializableContentPattern getSerializableContentPattern() {
    return SERIALIZABLE_CONTENT_PATTERN;
  }
}
