/*
 * Stub for a variable declaration statement. It is built from PSI while stubs are created or read
 * back from the stub stream, and createPsi turns it back into stub-backed PSI. It holds no fields
 * of its own: the empty content pattern means nothing beyond what JsStubElementImpl handles is
 * written or read.
 */
package com.obriro.javascript.psi.js.stubs.impl;

import com.obriro.javascript.psi.js.JsVariableDeclarationStatement;
import com.obriro.javascript.psi.js.impl.JsVariableDeclarationStatementImpl;
import com.obriro.javascript.psi.js.stubs.JsVariableDeclarationStatementStub;
import com.intellij.psi.stubs.IStubElementType;
import com.intellij.psi.stubs.StubElement;
import com.intellij.psi.stubs.StubInputStream;

import java.io.IOException;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class JsVariableDeclarationStatementStubImpl extends JsStubElementImpl<JsVariableDeclarationStatement> implements JsVariableDeclarationStatementStub {

  /**
   * Both constructors depend on this pattern, so a new field must be listed here to keep writing
   * and reading in step.
   */
  protected static final JsStubElementSerializableContentPattern SERIALIZABLE_CONTENT_PATTERN = new JsStubElementSerializableContentPattern(List.of());

  public JsVariableDeclarationStatementStubImpl(JsVariableDeclarationStatement psi, StubElement parentStub, @NotNull IStubElementType elementType) {
    super(psi, parentStub, elementType);
  }

  public JsVariableDeclarationStatementStubImpl(StubInputStream dataStream, StubElement parentStub, @NotNull IStubElementType elementType) throws IOException {
    super(dataStream, parentStub, elementType);
  }

  @Override
  public JsVariableDeclarationStatement createPsi() {
    return new JsVariableDeclarationStatementImpl(this);
  }

  @NotNull
  @Override
  protected JsStubElementSerializableContentPattern getSerializableContentPattern() {
    return SERIALIZABLE_CONTENT_PATTERN;
  }
}
