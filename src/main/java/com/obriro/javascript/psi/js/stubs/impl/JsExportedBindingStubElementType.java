/*
 * Element type for exported bindings, registered as EXPORTED_BINDING. Its stub methods are
 * declared to return the generic JsNamedStub<JsExportedBinding>, while the objects actually built
 * are JsExportedBindingStubImpl, so callers see only the named-stub view. The AST path builds
 * JsExportedBindingImpl directly.
 */
package com.obriro.javascript.psi.js.stubs.impl;

import com.obriro.javascript.psi.js.JsExportedBinding;
import com.obriro.javascript.psi.js.impl.JsExportedBindingImpl;
import com.obriro.javascript.psi.js.stubs.JsNamedStub;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElement;
import com.intellij.psi.stubs.StubElement;
import com.intellij.psi.stubs.StubInputStream;

import java.io.IOException;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class JsExportedBindingStubElementType extends JsStubElementType<JsNamedStub<JsExportedBinding>, JsExportedBinding> {
  public JsExportedBindingStubElementType() {
    super("EXPORTED_BINDING");
  }

  @Override
  public @Nullable PsiElement createPsi(@NotNull ASTNode node) {
    // The AST route to PSI, used when a parsed tree exists instead of stubs.
    return new JsExportedBindingImpl(node);
  }

  @Override
  public @NotNull JsNamedStub<JsExportedBinding> createStub(@NotNull JsExportedBinding psi, StubElement parentStub) {
    return new JsExportedBindingStubImpl(psi, parentStub);
  }

  @Override
  public @NotNull JsNamedStub<JsExportedBinding> deserialize(@NotNull StubInputStream dataStream,
                                                      StubElement parentStub) throws IOException {
    // Reads back a stub that createStub produced earlier for the same kind of element.
    return new JsExportedBindingStubImpl(dataStream, parentStub);
  }
}
