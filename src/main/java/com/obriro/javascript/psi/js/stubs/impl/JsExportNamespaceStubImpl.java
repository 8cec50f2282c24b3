/*
 * Named stub for a namespace export whose element type is supplied by the caller rather than
 * fixed. The namespace element type supplies itself in both the PSI and the stream paths.
 */
package com.obriro.javascript.psi.js.stubs.impl;

import com.obriro.javascript.psi.js.JsExportNamespace;
import com.obriro.javascript.psi.js.impl.JsExportNamespaceImpl;
import com.obriro.javascript.psi.js.stubs.JsExportNamespaceStub;
import com.obriro.javascript.psi.js.stubs.JsStubElementTypes;
import com.intellij.psi.stubs.IStubElementType;
import com.intellij.psi.stubs.StubElement;
import com.intellij.psi.stubs.StubInputStream;

import java.io.IOException;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class JsExportNamespaceStubImpl extends JsNamedStubBase<JsExportNamespace> implements JsExportNamespaceStub {
  public JsExportNamespaceStubImpl(@NotNull JsExportNamespace psi,
                                   @NotNull StubElement parentStub,
                                   @NotNull JsStubElementType<JsExportNamespaceStub, JsExportNamespace> elementType) {
    super(psi, parentStub, elementType, 0);
  }

  /**
   * The stream constructor accepts a nullable parent and any IStubElementType, a looser bound than
   * the PSI constructor's JsStubElementType.
   */
  public JsExportNamespaceStubImpl(@NotNull StubInputStream dataStream,
                                   @Nullable StubElement parentStub,
                                   @NotNull IStubElementType elementType) throws IOException {
    super(dataStream, parentStub, elementType);
  }

  @Override
  public @NotNull JsExportNamespace createPsi() {
    // The PSI is created with the fixed NAMESPACE_EXPORT constant rather than with the element
    // type passed to the constructor. The two must name the same type for the stub and its PSI to
    // agree.
    return new JsExportNamespaceImpl(this, JsStubElementTypes.NAMESPACE_EXPORT);
  }
}
