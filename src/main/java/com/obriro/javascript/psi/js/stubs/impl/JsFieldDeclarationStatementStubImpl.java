/*
 * Stub for field declaration statements that keeps the data handling of
 * JsVariableDeclarationStatementStubImpl and changes only the PSI class made from the stub. Its
 * element type comes from the caller; JsFieldDeclarationStatementStubElementType passes itself.
 */
package com.obriro.javascript.psi.js.stubs.impl;

import com.obriro.javascript.psi.js.JsVariableDeclarationStatement;
import com.obriro.javascript.psi.js.impl.JsFieldDeclarationStatementImpl;
import com.intellij.psi.stubs.IStubElementType;
import com.intellij.psi.stubs.StubElement;
import com.intellij.psi.stubs.StubInputStream;

import java.io.IOException;

import org.jetbrains.annotations.NotNull;

public final class JsFieldDeclarationStatementStubImpl extends JsVariableDeclarationStatementStubImpl {

  public JsFieldDeclarationStatementStubImpl(JsVariableDeclarationStatement psi,
                                             StubElement parentStub,
                                             @NotNull IStubElementType elementType) {
    super(psi, parentStub, elementType);
  }

  public JsFieldDeclarationStatementStubImpl(StubInputStream dataStream,
                                             StubElement parentStub,
                                             @NotNull IStubElementType elementType) throws IOException {
    // Reading is inherited unchanged, so stored field stubs have the same layout as variable
    // declaration stubs.
    super(dataStream, parentStub, elementType);
  }

  @Override
  public JsVariableDeclarationStatement createPsi() {
    // This is the only override, so field stubs produce field PSI objects backed by the stub.
    return new JsFieldDeclarationStatementImpl(this);
  }
}
