/*
 * Binds the EXPORT_NAME stub type to its stub and PSI classes for the IntelliJ stub index. The
 * platform calls createStub while indexing a parsed file, deserialize when loading a stored stub
 * tree, and createPsi(ASTNode) when a full syntax tree exists. Each method builds the matching
 * JsExportNameStubImpl or JsExportNameImpl, and the type keeps no state of its own between calls.
 */
package com.obriro.javascript.psi.js.stubs.impl;

import com.obriro.javascript.psi.js.JsExportName;
import com.obriro.javascript.psi.js.impl.JsExportNameImpl;
import com.obriro.javascript.psi.js.stubs.JsExportNameStub;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElement;
import com.intellij.psi.stubs.StubElement;
import com.intellij.psi.stubs.StubInputStream;

import java.io.IOException;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class JsExportNameStubElementType extends JsStubElementType<JsExportNameStub, JsExportName> {
  public JsExportNameStubElementType() {
    super("EXPORT_NAME");
  }

  @Override
  public @NotNull JsExportNameStub createStub(@NotNull JsExportName psi, StubElement parentStub) {
    return new JsExportNameStubImpl(psi, parentStub);
  }

  @Override
  public @NotNull JsExportNameStub deserialize(@NotNull StubInputStream dataStream,
                                               StubElement parentStub) throws IOException {
    return new JsExportNameStubImpl(dataStream, parentStub);
  }

  @Override
  public @Nullable PsiElement createPsi(@NotNull ASTNode node) {
    return new JsExportNameImpl(node);
  }
}
