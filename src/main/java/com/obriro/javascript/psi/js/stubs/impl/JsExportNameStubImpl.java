/*
 * Named stub for an exported name, built either from a parsed PSI element or from a saved stub
 * stream, which can turn itself back into a PSI element.
 */
package com.obriro.javascript.psi.js.stubs.impl;

import com.obriro.javascript.psi.js.JsExportName;
import com.obriro.javascript.psi.js.impl.JsExportNameImpl;
import com.obriro.javascript.psi.js.stubs.JsExportNameStub;
import com.obriro.javascript.psi.js.stubs.JsStubElementTypes;
import com.intellij.psi.stubs.StubElement;
import com.intellij.psi.stubs.StubInputStream;

import java.io.IOException;

public final class JsExportNameStubImpl extends JsNamedStubBase<JsExportName> implements JsExportNameStub {
  public JsExportNameStubImpl(JsExportName psi, StubElement parentStub) {
    // The element type is fixed to JsStubElementTypes.EXPORT_NAME here rather than taken from the
    // caller, as in the stream constructor below.
    super(psi, parentStub, JsStubElementTypes.EXPORT_NAME, 0);
  }

  public JsExportNameStubImpl(StubInputStream dataStream, StubElement parentStub) throws IOException {
    // Must read exactly what was written for this stub type, or the stubs that follow in the
    // stream are read from the wrong position.
    super(dataStream, parentStub, JsStubElementTypes.EXPORT_NAME);
  }

  @Override
  public JsExportName createPsi() {
    // The PSI element is built on this stub, not on an AST node.
    return new JsExportNameImpl(this);
  }
}
