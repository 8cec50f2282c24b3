package com.obriro.javascript.psi.js.stubs.impl;

import com.obriro.javascript.psi.js.JsImportedBinding;
import com.obriro.javascript.psi.js.impl.JsImportedBindingImpl;
import com.obriro.javascript.psi.js.stubs.JsImportedBindingStub;
import com.obriro.javascript.psi.js.stubs.JsStubElementTypes;
import com.intellij.psi.stubs.StubElement;
import com.intellij.psi.stubs.StubInputStream;

import java.io.IOException;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Stub for an imported binding. It writes no fields beyond those of JsNamedStubBase, so its
 * content pattern only extends the parent's.
 */
public final class JsImportedBindingStubImpl extends JsNamedStubBase<JsImportedBinding>
    implements JsImportedBindingStub {
  /**
   * The empty list adds no entries, so the serialized layout stays exactly that of
   * JsNamedStubBase.
   */
  private static final JsStubElementSerializableContentPattern SERIALIZABLE_CONTENT_PATTERN =
      new JsStubElementSerializableContentPattern(
          JsNamedStubBase.SERIALIZABLE_CONTENT_PATTERN, List.of());

  private final boolean isImportNamespace;

  /**
   * The namespace-import flag is read from the PSI once, when the stub is built.
   */
  public JsImportedBindingStubImpl(final JsImportedBinding psi, final StubElement parentStub) {
    super(psi, parentStub, JsStubElementTypes.IMPORTED_BINDING);
    this.isImportNamespace = psi.isImportNamespace();
  }

  public JsImportedBindingStubImpl(final StubInputStream dataStream, final StubElement parentStub)
      throws IOException {
    super(dataStream, parentStub, JsStubElementTypes.IMPORTED_BINDING);
    this.isImportNamespace = false;
  }

  @Override
  public JsImportedBinding createPsi() {
    return new JsImportedBindingImpl(this);
  }

  @Override
  public boolean isImportNamespace() {
    return this.isImportNamespace;
  }

  @NotNull
  @Override
  protected JsStubElementSerializableContentPattern getSerializableContentPattern() {
    return SERIALIZABLE_CONTENT_PATTERN;
  }
}
