/*
 * Stub for a class expression that leaves all stored data to JsClassStubImpl and only chooses the
 * PSI class to rebuild. The PSI constructor accepts any JsClass with a typed element type. The
 * stream constructor takes JsClassStubElementType without type arguments. Both pass their
 * arguments to the parent unchanged.
 */
package com.obriro.javascript.psi.js.stubs.impl;

import com.obriro.javascript.psi.js.JsClass;
import com.obriro.javascript.psi.js.JsClassExpression;
import com.obriro.javascript.psi.js.impl.JsClassExpressionImpl;
import com.obriro.javascript.psi.js.stubs.JsClassStub;
import com.obriro.javascript.psi.js.stubs.JsStubElementTypes;
import com.intellij.psi.stubs.StubElement;
import com.intellij.psi.stubs.StubInputStream;

import java.io.IOException;

public final class JsClassExpressionStubImpl
  extends JsClassStubImpl<JsClassExpression> {
  public JsClassExpressionStubImpl(final JsClass psi,
                                   final StubElement parentStub,
                                   final JsClassStubElementType<JsClassExpression,
                                     JsClassStub<JsClassExpression>> elementType) {
    super(psi, parentStub, elementType);
  }

  public JsClassExpressionStubImpl(final StubInputStream dataStream,
                                   final StubElement parentStub,
                                   final JsClassStubElementType elementType)
    throws IOException {
    super(dataStream, parentStub, elementType);
  }

  @Override
  public JsClassExpression createPsi() {
    // The PSI is always created with CLASS_EXPRESSION, not with the element type given to the
    // constructor.
    return new JsClassExpressionImpl(this, JsStubElementTypes.CLASS_EXPRESSION);
  }
}
