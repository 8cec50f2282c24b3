/*
 * Connects named-import nodes to their stubs: createStub and deserialize both hand this instance
 * to JsNamedImportsStubImpl as its element type, and createPsi wraps an AST node in
 * JsNamedImportsImpl. The narrower return type of createPsi lets callers get a JsNamedImportsImpl
 * without a cast.
 */
package com.obriro.javascript.psi.js.stubs.impl;

import com.obriro.javascript.psi.js.JsNamedImports;
import com.obriro.javascript.psi.js.impl.JsNamedImportsImpl;
import com.obriro.javascript.psi.js.stubs.JsNamedImportsStub;
import com.intellij.lang.ASTNode;
import com.intellij.psi.stubs.StubElement;
import com.intellij.psi.stubs.StubInputStream;

import java.io.IOException;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class JsNamedImportsStubElementType
    extends JsStubElementType<JsNamedImportsStub, JsNamedImports> {
  public JsNamedImportsStubElementType() {
    super("NAMED_IMPORTS");
  }

  @Override
  public @Nullable JsNamedImportsImpl createPsi(final @NotNull ASTNode node) {
    return new JsNamedImportsImpl(node);
  }

  @Override
  public @NotNull JsNamedImportsStub createStub(
      final @NotNull JsNamedImports psi, final StubElement parentStub) {
    // Passing this ties the stub to this exact element-type instance rather than to one looked up
    // elsewhere.
    return new JsNamedImportsStubImpl(psi, parentStub, this);
  }

  @Override
  public @NotNull JsNamedImportsStub deserialize(
      final @NotNull StubInputStream dataStream, final StubElement parentStub) throws IOException {
    return new JsNamedImportsStubImpl(dataStream, parentStub, this);
  }
}
