/*
 * Stub for an imported name, built on the export-name-reference base so that import and export
 * names share their stored fields and serialization. Both constructors fix the element type to
 * IMPORT_NAME_REFERENCE, and createPsi wraps this stub in a JsImportNameImpl.
 */
package com.obriro.javascript.psi.js.stubs.impl;

import com.obriro.javascript.psi.js.JsImportName;
import com.obriro.javascript.psi.js.impl.JsImportNameImpl;
import com.obriro.javascript.psi.js.stubs.JsImportNameReferenceStub;
import com.obriro.javascript.psi.js.stubs.JsStubElementTypes;
import com.intellij.psi.stubs.StubElement;
import com.intellij.psi.stubs.StubInputStream;

import java.io.IOException;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public final class JsImportNameReferenceStubImpl
    extends JsExportNameReferenceStubBaseImpl<JsImportName>
    implements JsImportNameReferenceStub {
  /**
   * Extends the base pattern with an empty list, so an import name stub carries exactly the same
   * content as the base.
   */
  private static final JsStubElementSerializableContentPattern SERIALIZABLE_CONTENT_PATTERN
      = new JsStubElementSerializableContentPattern(
      JsExportNameReferenceStubBaseImpl.SERIALIZABLE_CONTENT_PATTERN,
      List.of(
      ));

  public JsImportNameReferenceStubImpl(
      final JsImportName psi,
      final StubElement parent
  ) {
    super(psi, parent, JsStubElementTypes.IMPORT_NAME_REFERENCE);
  }

  public JsImportNameReferenceStubImpl(
      final StubInputStream dataStream,
      final StubElement parentStub
  ) throws IOException {
    super(dataStream, parentStub, JsStubElementTypes.IMPORT_NAME_REFERENCE);
  }

  @Override
  public JsImportName createPsi() {
    return new JsImportNameImpl(this);
  }

  /**
   * Returns the extended pattern instead of the inherited one, keeping this class's content
   * description separate from the base.
   */
  @Override
  protected @NotNull JsStubElementSerializableContentPattern getSerializableContentPattern() {
    return SERIALIZABLE_CONTENT_PATTERN;
  }
}
