/*
 * Stub for a call expression built on the indexed stub base, with its element type fixed to
 * CALL_EXPRESSION in both the PSI and stream constructors. It adds no fields and does not override
 * serialize, so it writes and reads only what JsIndexedStubElementImpl does.
 */
package com.obriro.javascript.psi.js.stubs.impl;

import com.obriro.javascript.psi.js.JsCallExpression;
import com.obriro.javascript.psi.js.stubs.JsCallExpressionStub;
import com.obriro.javascript.psi.js.stubs.JsStubElementTypes;
import com.obriro.javascript.util.JsUtil;
import com.intellij.psi.stubs.StubElement;
import com.intellij.psi.stubs.StubInputStream;

import java.io.IOException;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public final class JsCallExpressionStubImpl extends JsIndexedStubElementImpl<JsCallExpression> implements JsCallExpressionStub {
  /**
   * Extends the pattern of JsIndexedStubElementImpl with an empty list, so its entries are the
   * parent's with nothing added.
   */
  private static final JsStubElementSerializableContentPattern SERIALIZABLE_CONTENT_PATTERN =
    new JsStubElementSerializableContentPattern(JsIndexedStubElementImpl.SERIALIZABLE_CONTENT_PATTERN, List.of());

  public JsCallExpressionStubImpl(final JsCallExpression psi, final StubElement parentStub) {
    super(psi, parentStub, JsStubElementTypes.CALL_EXPRESSION);
  }

  public JsCallExpressionStubImpl(final StubInputStream dataStream, final StubElement parentStub) throws IOException {
    super(dataStream, parentStub, JsStubElementTypes.CALL_EXPRESSION);
  }

  @Override
  public JsCallExpression createPsi() {
    throw JsUtil.unsupportedOperationException();
  }

  @Override
  protected @NotNull JsStubElementSerializableContentPattern getSerializableContentPattern() {
    return SERIALIZABLE_CONTENT_PATTERN;
  }
}
