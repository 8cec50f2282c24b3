/*
 * Stub for an imported name that stores nothing beyond what JsNamedStubBase keeps: the PSI
 * constructor passes 0 as its extra data, the stream constructor reads nothing more, and createPsi
 * turns the stub back into a JsImportedNameImpl.
 */
package com.obriro.javascript.psi.js.stubs.impl;

import com.obriro.javascript.psi.js.JsImportedName;
import com.obriro.javascript.psi.js.impl.JsImportedNameImpl;
import com.obriro.javascript.psi.js.stubs.JsImportedNameStub;
import com.obriro.javascript.psi.js.stubs.JsStubElementTypes;
import com.intellij.psi.stubs.StubElement;
import com.intellij.psi.stubs.StubInputStream;

import java.io.IOException;

public final class JsImportedNameStubImpl extends JsNamedStubBase<JsImportedName>
    implements JsImportedNameStub {
  public JsImportedNameStubImpl(final JsImportedName psi, final StubElement parentStub) {
    // Passing 0 sets no subclass-specific bits.
    super(psi, parentStub, JsStubElementTypes.IMPORTED_NAME, 0);
  }

  public JsImportedNameStubImpl(final StubInputStream dataStream, final StubElement parentStub)
      throws IOException {
    super(dataStream, parentStub, JsStubElementTypes.IMPORTED_NAME);
  }

  @Override
  public JsImportedName createPsi() {
    return new JsImportedNameImpl(this);
  }
}
