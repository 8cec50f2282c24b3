/*
 * Element type for export statements, registered as EXPORT_STATEMENT. It creates
 * JsExportStatementStubImpl from PSI or from the stub stream, and JsExportPsiElementImpl from AST
 * nodes. The stub it builds holds no name, and its constructors fix the element type themselves,
 * so nothing is passed in.
 */
package com.obriro.javascript.psi.js.stubs.impl;

import com.obriro.javascript.psi.js.JsExportPsiElement;
import com.obriro.javascript.psi.js.impl.JsExportPsiElementImpl;
import com.obriro.javascript.psi.js.stubs.JsExportStatementStub;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElement;
import com.intellij.psi.stubs.StubElement;
import com.intellij.psi.stubs.StubInputStream;

import java.io.IOException;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class JsExportStatementStubElementType extends JsStubElementType<JsExportStatementStub, JsExportPsiElement> {

  public JsExportStatementStubElementType() {
    super("EXPORT_STATEMENT");
  }

  @Override
  public @Nullable PsiElement createPsi(@NotNull ASTNode node) {
    // Used when a full AST exists, not when working from stubs.
    return new JsExportPsiElementImpl(node);
  }

  @Override
  public @NotNull JsExportStatementStub createStub(@NotNull JsExportPsiElement psi, StubElement parentStub) {
    return new JsExportStatementStubImpl(psi, parentStub);
  }

  @Override
  public @NotNull JsExportStatementStub deserialize(@NotNull StubInputStream dataStream, StubElement parentStub) throws IOException {
    return new JsExportStatementStubImpl(dataStream, parentStub);
  }
}
