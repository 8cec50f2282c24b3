/*
 * Element type for namespace exports, registered as NAMESPACE_EXPORT, that converts between PSI,
 * stored stubs and AST-backed PSI. Unlike the export-name type, it passes itself to both stub
 * constructors. As a result, every stub it builds or loads carries this exact instance as its
 * element type.
 */
package com.obriro.javascript.psi.js.stubs.impl;

import com.obriro.javascript.psi.js.JsExportNamespace;
import com.obriro.javascript.psi.js.impl.JsExportNamespaceImpl;
import com.obriro.javascript.psi.js.stubs.JsExportNamespaceStub;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElement;
import com.intellij.psi.stubs.StubElement;
import com.intellij.psi.stubs.StubInputStream;

import java.io.IOException;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class JsExportNamespaceStubElementType extends JsStubElementType<JsExportNamespaceStub, JsExportNamespace> {
  public JsExportNamespaceStubElementType() {
    super("NAMESPACE_EXPORT");
  }

  @Override
  public @Nullable PsiElement createPsi(@NotNull ASTNode node) {
    return new JsExportNamespaceImpl(node);
  }

  @Override
  public @NotNull JsExportNamespaceStub createStub(@NotNull JsExportNamespace psi, StubElement parentStub) {
    // Passing this keeps the stub's type identical to the type that created it.
    return new JsExportNamespaceStubImpl(psi, parentStub, this);
  }

  @Override
  public @NotNull JsExportNamespaceStub deserialize(@NotNull StubInputStream dataStream,
                                                    StubElement parentStub) throws IOException {
    // Loaded stubs get the same instance as freshly built ones, so both paths report one element
    // type.
    return new JsExportNamespaceStubImpl(dataStream, parentStub, this);
  }
}
