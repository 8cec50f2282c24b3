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
 * Stub for an imported binding. Its content pattern extends the parent's with the
 * namespace-import flag.
 */
public final class JsImportedBindingStubImpl extends JsNamedStubBase<JsImportedBinding>
    implements JsImportedBindingStub {
  private static final JsStubElementSerializableContentPattern.BooleanData IS_IMPORT_NAMESPACE_FLAG =
      new JsStubElementSerializableContentPattern.BooleanData();
  /**
   * The flag's bit follows those of JsNamedStubBase.
   */
  private static final JsStubElementSerializableContentPattern SERIALIZABLE_CONTENT_PATTERN =
      new JsStubElementSerializableContentPattern(
          JsNamedStubBase.SERIALIZABLE_CONTENT_PATTERN, List.of(IS_IMPORT_NAMESPACE_FLAG));

  private final boolean isImportNamespace;

  /**
   * The namespace-import flag is read from the PSI once, when the stub is built, and is written
   * with the stub.
   */
  public JsImportedBindingStubImpl(final JsImportedBinding psi, final StubElement parentStub) {
    super(psi, parentStub, JsStubElementTypes.IMPORTED_BINDING,
        writeData(0, SERIALIZABLE_CONTENT_PATTERN, IS_IMPORT_NAMESPACE_FLAG, psi.isImportNamespace()));
    this.isImportNamespace = psi.isImportNamespace();
  }

  public JsImportedBindingStubImpl(final StubInputStream dataStream, final StubElement parentStub)
      throws IOException {
    super(dataStream, parentStub, JsStubElementTypes.IMPORTED_BINDING);
    this.isImportNamespace = readData(IS_IMPORT_NAMESPACE_FLAG);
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
