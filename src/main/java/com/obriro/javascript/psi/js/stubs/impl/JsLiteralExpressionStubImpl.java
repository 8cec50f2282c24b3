/*
 * Stub for a literal expression whose element type is supplied by the caller rather than fixed, so
 * the same class can be used with any element type for JsLiteralExpression. It stores no extra
 * data, and createPsi rebuilds the element as a JsStringTemplateExpressionImpl whatever type it
 * was given.
 */
package com.obriro.javascript.psi.js.stubs.impl;

import com.obriro.javascript.psi.js.JsLiteralExpression;
import com.obriro.javascript.psi.js.impl.JsStringTemplateExpressionImpl;
import com.obriro.javascript.psi.js.stubs.JsLiteralExpressionStub;
import com.intellij.psi.stubs.IStubElementType;
import com.intellij.psi.stubs.StubElement;
import com.intellij.psi.stubs.StubInputStream;

import java.io.IOException;

public class JsLiteralExpressionStubImpl extends JsStubElementImpl<JsLiteralExpression>
    implements JsLiteralExpressionStub {
  protected JsLiteralExpressionStubImpl(
      final JsLiteralExpression psi,
      final StubElement parentStub,
      final IStubElementType<?, JsLiteralExpression> elementType) {
    // 0 means no extra flag bits are stored for this stub.
    super(psi, parentStub, elementType, 0);
  }

  public JsLiteralExpressionStubImpl(
      final StubInputStream dataStream,
      final StubElement parentStub,
      final IStubElementType<?, JsLiteralExpression> elementType)
      throws IOException {
    super(dataStream, parentStub, elementType);
  }

  @Override
  public JsLiteralExpression createPsi() {
    return new JsStringTemplateExpressionImpl(this);
  }
}
