/*
 * Unnamed stub for an extends-class entry with the fixed type EXTENDS_CLASS. It can be built from
 * PSI or from a stub stream, and yields a JsExtendsClassImpl backed by this stub.
 */
package com.obriro.javascript.psi.js.stubs.impl;

import com.obriro.javascript.psi.js.JsExtendsClass;
import com.obriro.javascript.psi.js.impl.JsExtendsClassImpl;
import com.obriro.javascript.psi.js.stubs.JsExtendsClassStub;
import com.obriro.javascript.psi.js.stubs.JsStubElementTypes;
import com.intellij.psi.stubs.StubElement;
import com.intellij.psi.stubs.StubInputStream;

import java.io.IOException;

import org.jetbrains.annotations.NotNull;

public final class JsExtendsClassStubImpl extends JsStubElementImpl<JsExtendsClass> implements JsExtendsClassStub {
  public JsExtendsClassStubImpl(JsExtendsClass psi, StubElement parentStub) {
    super(psi, parentStub, JsStubElementTypes.EXTENDS_CLASS);
  }

  public JsExtendsClassStubImpl(@NotNull StubInputStream dataStream,
                                StubElement parentStub) throws IOException {
    // Uses the same fixed type as the PSI constructor, so built and loaded stubs report
    // EXTENDS_CLASS.
    super(dataStream, parentStub, JsStubElementTypes.EXTENDS_CLASS);
  }

  @Override
  public JsExtendsClass createPsi() {
    // The new PSI reads from this stub instead of from an AST node.
    return new JsExtendsClassImpl(this);
  }
}
