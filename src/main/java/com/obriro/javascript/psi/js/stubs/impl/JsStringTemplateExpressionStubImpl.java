/*
 * Stub for string template expressions that reuses the literal-expression stub but always tags it
 * with STRING_TEMPLATE_EXPRESSION, whether it is built from PSI or read from a stream; createPsi
 * maps it back to a string template element.
 */
package com.obriro.javascript.psi.js.stubs.impl;

import com.obriro.javascript.psi.js.JsLiteralExpression;
import com.obriro.javascript.psi.js.impl.JsStringTemplateExpressionImpl;
import com.obriro.javascript.psi.js.stubs.JsStubElementTypes;
import com.intellij.psi.stubs.StubElement;
import com.intellij.psi.stubs.StubInputStream;

import java.io.IOException;

public final class JsStringTemplateExpressionStubImpl
  extends JsLiteralExpressionStubImpl
{

  public JsStringTemplateExpressionStubImpl(final JsLiteralExpression psi, final StubElement parentStub)
  {
    super(psi, parentStub, JsStubElementTypes.STRING_TEMPLATE_EXPRESSION);
  }


  public JsStringTemplateExpressionStubImpl(final StubInputStream dataStream, final StubElement parentStub)
    throws IOException
  {
    // Uses the same element type as the PSI constructor, so a stub read from a stream matches one
    // that was built.
    super(dataStream, parentStub, JsStubElementTypes.STRING_TEMPLATE_EXPRESSION);
  }


  public JsLiteralExpression createPsi()
  {
    return new JsStringTemplateExpressionImpl(this);
  }

}
