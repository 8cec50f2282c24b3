/*
 * Base class for stub-backed elements exposed as JS statements, created either from a parsed AST
 * node or from a stub together with its element type.
 */
package com.obriro.javascript.psi.js.stubs.impl;

import com.obriro.javascript.psi.js.JsPsiElement;
import com.obriro.javascript.psi.js.JsStatement;
import com.obriro.javascript.psi.js.stubs.JsStubElement;
import com.intellij.lang.ASTNode;
import com.intellij.psi.stubs.IStubElementType;
import com.intellij.util.IncorrectOperationException;

public class JsStubBasedStatementImpl<S extends JsStubElement<? extends JsPsiElement>>
  extends JsStubPsiElement<S>
  implements JsStatement
{

  /**
   * Used when the element comes from a parsed tree rather than from a stub.
   */
  public JsStubBasedStatementImpl(final ASTNode node)
  {
    super(node);
  }

  public JsStubBasedStatementImpl(final S parentStub, final IStubElementType elementType)
  {
    super(parentStub, elementType);
  }


  /**
   * Deletes the statement from its parent, as any tree element is deleted.
   */
  public void delete() throws IncorrectOperationException
  {
    super.delete();
  }

}
