/*
 * Stub for an expression embedded in XML that carries no data: both constructors keep only the
 * parent and the element type, and ignore the PSI and the input stream.
 */
package com.obriro.javascript.psi.js.stubs.impl;

import com.obriro.javascript.psi.js.JsXmlEmbeddedExpression;
import com.obriro.javascript.psi.js.impl.JsXmlEmbeddedExpressionImpl;
import com.obriro.javascript.psi.js.stubs.JsXmlEmbeddedExpressionStub;
import com.intellij.psi.stubs.IStubElementType;
import com.intellij.psi.stubs.StubElement;
import com.intellij.psi.stubs.StubInputStream;
import com.intellij.psi.stubs.StubOutputStream;

import java.io.IOException;

public class JsXmlEmbeddedExpressionStubImpl extends JsStubElementImpl<JsXmlEmbeddedExpression> implements JsXmlEmbeddedExpressionStub {
  public JsXmlEmbeddedExpressionStubImpl(JsXmlEmbeddedExpression psi, StubElement parentStub, IStubElementType elementType) {
    super(parentStub, elementType);
  }

  public JsXmlEmbeddedExpressionStubImpl(StubInputStream dataStream, StubElement parentStub, IStubElementType elementType) {
    super(parentStub, elementType);
  }

  @Override
  public JsXmlEmbeddedExpression createPsi() {
    // The stub's own type is passed on, so whichever element type built this stub becomes the
    // PSI's type too.
    return new JsXmlEmbeddedExpressionImpl(this, getStubType());
  }

  /**
   * Writes nothing, which matches the reading constructor that reads nothing; any stored field
   * would have to be added on both sides.
   */
  @Override
  public void serialize(StubOutputStream dataStream) throws IOException {
  }
}
