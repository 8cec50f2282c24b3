/*
 * Stub for an object literal that stores nothing beyond what JsStubElementImpl keeps; both
 * constructors pin the element type to OBJECT_LITERAL_EXPRESSION, and createPsi wraps the stub in
 * stub-backed object literal PSI.
 */
package com.obriro.javascript.psi.js.stubs.impl;

import com.obriro.javascript.psi.js.JsObjectLiteralExpression;
import com.obriro.javascript.psi.js.impl.JsObjectLiteralExpressionImpl;
import com.obriro.javascript.psi.js.stubs.JsObjectLiteralExpressionStub;
import com.obriro.javascript.psi.js.stubs.JsStubElementTypes;
import com.intellij.psi.stubs.StubElement;
import com.intellij.psi.stubs.StubInputStream;

import java.io.IOException;

public final class JsObjectLiteralExpressionStubImpl extends JsStubElementImpl<JsObjectLiteralExpression> implements JsObjectLiteralExpressionStub {
  public JsObjectLiteralExpressionStubImpl(JsObjectLiteralExpression objectLiteralExpression, StubElement parentStub) {
    super(objectLiteralExpression, parentStub, JsStubElementTypes.OBJECT_LITERAL_EXPRESSION);
  }

  public JsObjectLiteralExpressionStubImpl(StubInputStream dataStream, StubElement parentStub)
      throws IOException {
    // Reads only the parent's content, so the stream layout is exactly what the parent's serialize
    // writes.
    super(dataStream, parentStub, JsStubElementTypes.OBJECT_LITERAL_EXPRESSION);
  }

  @Override
  public JsObjectLiteralExpression createPsi() {
    // Gives PSI backed by this stub rather than by an AST node.
    return new JsObjectLiteralExpressionImpl(this);
  }

}
