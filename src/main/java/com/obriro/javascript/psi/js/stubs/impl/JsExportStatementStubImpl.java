/*
 * Unnamed stub for an export statement. It derives from JsStubElementImpl rather than the named
 * base, and reports a serializable content pattern built from an empty list.
 */
package com.obriro.javascript.psi.js.stubs.impl;

import com.obriro.javascript.psi.js.JsExportPsiElement;
import com.obriro.javascript.psi.js.impl.JsExportPsiElementImpl;
import com.obriro.javascript.psi.js.stubs.JsExportStatementStub;
import com.obriro.javascript.psi.js.stubs.JsStubElementTypes;
import com.intellij.psi.stubs.StubElement;
import com.intellij.psi.stubs.StubInputStream;

import java.io.IOException;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public final class JsExportStatementStubImpl extends JsStubElementImpl<JsExportPsiElement> implements JsExportStatementStub {
  /**
   * A single pattern, built from the immutable empty List.of(), is shared by every instance, so
   * this stub lists no content of its own.
   */
  private static final JsStubElementSerializableContentPattern SERIALIZABLE_CONTENT_PATTERN =
    new JsStubElementSerializableContentPattern(List.of());

  public JsExportStatementStubImpl(JsExportPsiElement psi, StubElement parentStub) {
    super(psi, parentStub, JsStubElementTypes.EXPORT_STATEMENT);
  }

  public JsExportStatementStubImpl(StubInputStream dataStream, StubElement parentStub) throws IOException {
    // Reads with the same fixed type used when building from PSI, so both paths yield
    // EXPORT_STATEMENT stubs.
    super(dataStream, parentStub, JsStubElementTypes.EXPORT_STATEMENT);
  }

  @Override
  public JsExportPsiElement createPsi() {
    return new JsExportPsiElementImpl(this);
  }

  @Override
  protected @NotNull JsStubElementSerializableContentPattern getSerializableContentPattern() {
    // Returns the shared static instance instead of building a pattern per call.
    return SERIALIZABLE_CONTENT_PATTERN;
  }
}
