/*
 * Base for stubs that feed an index: serialization is left to JsStubElementImpl, while index first
 * runs the parent's indexing and then hands this stub to JsElementIndexingDataStructureImpl to add
 * its own entries to the same sink. Subclasses get an empty content pattern unless they override
 * getSerializableContentPattern, so this level adds no stored flags.
 */
package com.obriro.javascript.psi.js.stubs.impl;

import com.obriro.javascript.psi.js.JsPsiElement;
import com.obriro.javascript.psi.js.stubs.JsStubElement;
import com.intellij.psi.stubs.IStubElementType;
import com.intellij.psi.stubs.IndexSink;
import com.intellij.psi.stubs.StubElement;
import com.intellij.psi.stubs.StubInputStream;
import com.intellij.psi.stubs.StubOutputStream;

import java.io.IOException;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public abstract class JsIndexedStubElementImpl<T extends JsPsiElement> extends JsStubElementImpl<T>
    implements JsStubElement<T> {
  /**
   * An empty flag list, so this level reserves no bits in a stub's content pattern.
   */
  protected static final JsStubElementSerializableContentPattern SERIALIZABLE_CONTENT_PATTERN =
      new JsStubElementSerializableContentPattern(List.of());

  public JsIndexedStubElementImpl(
      final T psi, final StubElement parentStub, final IStubElementType<?, T> elementType) {
    super(psi, parentStub, elementType);
  }

  public JsIndexedStubElementImpl(
      final StubInputStream dataStream,
      final StubElement parentStub,
      final IStubElementType<?, T> elementType)
      throws IOException {
    super(dataStream, parentStub, elementType);
  }

  @Override
  public void serialize(final StubOutputStream dataStream) throws IOException {
    super.serialize(dataStream);
  }

  @Override
  public void index(final @NotNull IndexSink sink) {
    // Parent indexing runs before the shared step, and both write to the same sink.
    super.index(sink);
    JsElementIndexingDataStructureImpl.index(this, sink);
  }

  @NotNull
  @Override
  protected JsStubElementSerializableContentPattern getSerializableContentPattern() {
    return SERIALIZABLE_CONTENT_PATTERN;
  }
}
