/*
 * Element type for field declaration statements. It reuses the variable declaration statement type
 * but swaps in field-specific classes: createPsi yields JsFieldDeclarationStatementImpl, while
 * createStub and deserialize yield JsFieldDeclarationStatementStubImpl. The stubs are still typed
 * as JsVariableDeclarationStatementStub, so code written for variable declaration stubs accepts
 * field stubs as well.
 */
package com.obriro.javascript.psi.js.stubs.impl;

import com.obriro.javascript.psi.js.JsVariableDeclarationStatement;
import com.obriro.javascript.psi.js.impl.JsFieldDeclarationStatementImpl;
import com.obriro.javascript.psi.js.stubs.JsVariableDeclarationStatementStub;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElement;
import com.intellij.psi.stubs.StubElement;
import com.intellij.psi.stubs.StubInputStream;

import java.io.IOException;

import org.jetbrains.annotations.NotNull;

/**
 * Left non-final, with a second constructor taking a debug name, so a subclass can register under
 * another name and still keep these overrides.
 */
public class JsFieldDeclarationStatementStubElementType extends JsVariableDeclarationStatementStubElementType {
  public JsFieldDeclarationStatementStubElementType() {
    super("FIELD_DECLARATION_STATEMENT");
  }

  public JsFieldDeclarationStatementStubElementType(String debugName) {
    super(debugName);
  }

  @Override
  public PsiElement createPsi(@NotNull ASTNode node) {
    return new JsFieldDeclarationStatementImpl(node);
  }

  @Override
  public @NotNull JsVariableDeclarationStatementStub createStub(@NotNull JsVariableDeclarationStatement psi, StubElement parentStub) {
    // Passing this makes the stub carry the field type rather than the variable statement type.
    return new JsFieldDeclarationStatementStubImpl(psi, parentStub, this);
  }

  @Override
  public @NotNull JsVariableDeclarationStatementStub deserialize(@NotNull StubInputStream dataStream,
                                                                 StubElement parentStub) throws IOException {
    // Loading uses the same instance, so a stored field stub comes back with its field type.
    return new JsFieldDeclarationStatementStubImpl(dataStream, parentStub, this);
  }
}
