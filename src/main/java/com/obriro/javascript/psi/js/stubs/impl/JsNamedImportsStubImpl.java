/*
 * Stub for a named-imports element that carries no data of its own: both constructors defer wholly
 * to JsStubElementImpl with the element type they are given, and createPsi rebuilds a
 * JsNamedImportsImpl from the stub.
 */
package com.obriro.javascript.psi.js.stubs.impl;

import com.obriro.javascript.psi.js.JsNamedImports;
import com.obriro.javascript.psi.js.impl.JsNamedImportsImpl;
import com.obriro.javascript.psi.js.stubs.JsNamedImportsStub;
import com.obriro.javascript.psi.js.stubs.JsStubElementTypes;
import com.intellij.psi.stubs.IStubElementType;
import com.intellij.psi.stubs.StubElement;
import com.intellij.psi.stubs.StubInputStream;

import java.io.IOException;

import org.jetbrains.annotations.NotNull;

public final class JsNamedImportsStubImpl extends JsStubElementImpl<JsNamedImports>
    implements JsNamedImportsStub {
  public JsNamedImportsStubImpl(
      final JsNamedImports psi,
      final StubElement parentStub,
      final @NotNull IStubElementType elementType) {
    super(psi, parentStub, elementType);
  }

  public JsNamedImportsStubImpl(
      final StubInputStream dataStream,
      final StubElement parentStub,
      final IStubElementType elementType)
      throws IOException {
    super(dataStream, parentStub, elementType);
  }

  @Override
  public JsNamedImports createPsi() {
    // The PSI gets JsStubElementTypes.NAMED_IMPORTS regardless of the element type this stub was
    // constructed with.
    return new JsNamedImportsImpl(this, JsStubElementTypes.NAMED_IMPORTS);
  }
}
