package com.obriro.javascript.psi.js.stubs.impl;

import com.obriro.javascript.psi.js.JsPsiElement;
import com.obriro.javascript.psi.js.JsStatement;
import com.obriro.javascript.psi.js.stubs.JsStubElement;
import com.obriro.javascript.util.JsUtil;
import com.intellij.lang.ASTNode;
import com.intellij.psi.stubs.IStubElementType;
import com.intellij.util.IncorrectOperationException;

public class JsStubBasedStatementImpl<S extends JsStubElement<? extends JsPsiElement>>
  extends JsStubPsiElement<S>
  implements JsStatement
{

  public JsStubBasedStatementImpl(final ASTNode node)
  {
    super(node);
  }

  public JsStubBasedStatementImpl(final S parentStub, final IStubElementType elementType)
  {
    super(parentStub, elementType);
  }


  /**
   * Statements built on this class cannot be deleted. This method always throws instead of
   * removing anything.
   */
  public void delete() throws IncorrectOperationException
  {
    throw JsUtil.unsupportedOperationException();
  }

}
