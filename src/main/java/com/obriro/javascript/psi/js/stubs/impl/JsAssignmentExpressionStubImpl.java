/*
 * Stub for an assignment expression, with its element type fixed to ASSIGNMENT_EXPRESSION in both
 * constructors. One constructor takes the PSI when stubs are built, and the other reads the base
 * fields from a StubInputStream when they are loaded.
 */
package com.obriro.javascript.psi.js.stubs.impl;

import com.obriro.javascript.psi.js.JsAssignmentExpression;
import com.obriro.javascript.psi.js.impl.JsAssignmentExpressionImpl;
import com.obriro.javascript.psi.js.stubs.JsAssignmentExpressionStub;
import com.obriro.javascript.psi.js.stubs.JsStubElementTypes;
import com.intellij.psi.stubs.StubElement;
import com.intellij.psi.stubs.StubInputStream;

import java.io.IOException;

public final class JsAssignmentExpressionStubImpl extends JsStubElementImpl<JsAssignmentExpression> implements JsAssignmentExpressionStub {
  public JsAssignmentExpressionStubImpl(final JsAssignmentExpression psi, final StubElement parentStub) {
    super(psi, parentStub, JsStubElementTypes.ASSIGNMENT_EXPRESSION);
  }

  public JsAssignmentExpressionStubImpl(final StubInputStream dataStream, final StubElement parentStub) throws IOException {
    super(dataStream, parentStub, JsStubElementTypes.ASSIGNMENT_EXPRESSION);
  }

  /**
   * Creates PSI backed by this stub rather than by an AST node.
   */
  @Override
  public JsAssignmentExpression createPsi() {
    return new JsAssignmentExpressionImpl(this);
  }
}
