/*
 * Stub for a computed property that reuses all property stub data from JsPropertyStubImpl. Both
 * constructors fix the element type to JS_COMPUTED_PROPERTY, so stubs built from PSI and stubs
 * read from a stream carry the same type. createPsi returns a JsComputedPropertyImpl, so the
 * computed form is rebuilt rather than a plain property.
 */
package com.obriro.javascript.psi.js.stubs.impl;

import com.obriro.javascript.psi.js.JsProperty;
import com.obriro.javascript.psi.js.impl.JsComputedPropertyImpl;
import com.obriro.javascript.psi.js.stubs.JsStubElementTypes;
import com.intellij.psi.stubs.StubElement;
import com.intellij.psi.stubs.StubInputStream;

import java.io.IOException;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public final class JsComputedPropertyStubImpl extends JsPropertyStubImpl {
  /**
   * Adds nothing to the property pattern, so computed properties serialize exactly the same fields
   * as ordinary ones.
   */
  private static final JsStubElementSerializableContentPattern SERIALIZABLE_CONTENT_PATTERN =
      new JsStubElementSerializableContentPattern(
          JsPropertyStubImpl.SERIALIZABLE_CONTENT_PATTERN,
          List.of()
      );

  public JsComputedPropertyStubImpl(JsProperty psi, StubElement parentStub) {
    super(psi, parentStub, JsStubElementTypes.JS_COMPUTED_PROPERTY);
  }

  public JsComputedPropertyStubImpl(StubInputStream dataStream, StubElement parentStub)
      throws IOException {
    super(dataStream, parentStub, JsStubElementTypes.JS_COMPUTED_PROPERTY);
  }

  @Override
  public JsProperty createPsi() {
    return new JsComputedPropertyImpl(this);
  }

  @Override
  protected @NotNull JsStubElementSerializableContentPattern getSerializableContentPattern() {
    return SERIALIZABLE_CONTENT_PATTERN;
  }
}
