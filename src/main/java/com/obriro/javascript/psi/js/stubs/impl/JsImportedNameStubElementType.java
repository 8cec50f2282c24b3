/*
 * Bridges imported-name nodes and their stubs: createStub builds a JsImportedNameStubImpl from a
 * live PSI element, deserialize rebuilds one from a StubInputStream, and createPsi wraps a bare
 * AST node in JsImportedNameImpl. The stub built from PSI and the stub read back from a stream
 * come from the matching pair of JsImportedNameStubImpl constructors, so what one writes is what
 * the other reads.
 */
package com.obriro.javascript.psi.js.stubs.impl;

import com.obriro.javascript.psi.js.JsImportedName;
import com.obriro.javascript.psi.js.impl.JsImportedNameImpl;
import com.obriro.javascript.psi.js.stubs.JsImportedNameStub;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElement;
import com.intellij.psi.stubs.StubElement;
import com.intellij.psi.stubs.StubInputStream;

import java.io.IOException;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class JsImportedNameStubElementType
    extends JsStubElementType<JsImportedNameStub, JsImportedName> {
  public JsImportedNameStubElementType() {
    super("IMPORTED_NAME");
  }

  @Override
  public @NotNull JsImportedNameStub createStub(
      final @NotNull JsImportedName psi, final StubElement parentStub) {
    return new JsImportedNameStubImpl(psi, parentStub);
  }

  @Override
  public @NotNull JsImportedNameStub deserialize(
      final @NotNull StubInputStream dataStream, final StubElement parentStub) throws IOException {
    // Reads back only what the matching constructor wrote; this type adds no fields of its own to
    // read.
    return new JsImportedNameStubImpl(dataStream, parentStub);
  }

  @Override
  public @Nullable PsiElement createPsi(final @NotNull ASTNode node) {
    return new JsImportedNameImpl(node);
  }
}
