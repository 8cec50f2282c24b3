/*
 * Stub for a definition expression, built on JsNamedStubBase with no extra fields and bound to the
 * DEFINITION_EXPRESSION element type in both constructors. Indexing first runs the named-stub
 * indexing and then JsElementIndexingDataStructureImpl on the same sink. createPsi wraps the stub
 * in a JsDefinitionExpressionImpl.
 */
package com.obriro.javascript.psi.js.stubs.impl;

import com.obriro.javascript.psi.js.JsDefinitionExpression;
import com.obriro.javascript.psi.js.impl.JsDefinitionExpressionImpl;
import com.obriro.javascript.psi.js.stubs.JsDefinitionExpressionStub;
import com.obriro.javascript.psi.js.stubs.JsStubElementTypes;
import com.intellij.psi.stubs.IndexSink;
import com.intellij.psi.stubs.StubElement;
import com.intellij.psi.stubs.StubInputStream;

import java.io.IOException;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public final class JsDefinitionExpressionStubImpl extends JsNamedStubBase<JsDefinitionExpression>
    implements JsDefinitionExpressionStub {
  /**
   * Adds nothing to the named-stub pattern, so only the named-stub content is serialized.
   */
  private static final JsStubElementSerializableContentPattern SERIALIZABLE_CONTENT_PATTERN =
      new JsStubElementSerializableContentPattern(
          JsNamedStubBase.SERIALIZABLE_CONTENT_PATTERN,
          List.of()
      );

  public JsDefinitionExpressionStubImpl(JsDefinitionExpression psi, StubElement parentStub) {
    super(psi, parentStub, JsStubElementTypes.DEFINITION_EXPRESSION);
  }

  public JsDefinitionExpressionStubImpl(@NotNull StubInputStream dataStream, StubElement parentStub) throws IOException {
    super(dataStream, parentStub, JsStubElementTypes.DEFINITION_EXPRESSION);
  }

  @Override
  public JsDefinitionExpression createPsi() {
    return new JsDefinitionExpressionImpl(this);
  }

  @Override
  public void index(@NotNull IndexSink sink) {
    super.index(sink);
    JsElementIndexingDataStructureImpl.index(this, sink);
  }

  /**
   * Both export flags are fixed at false for every definition expression stub, whatever the source
   * contains.
   */
  @Override
  public boolean isExport() {
    return false;
  }

  @Override
  public boolean isExportDefault() {
    return false;
  }

  @Override
  protected @NotNull JsStubElementSerializableContentPattern getSerializableContentPattern() {
    return SERIALIZABLE_CONTENT_PATTERN;
  }
}
