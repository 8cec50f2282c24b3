/*
 * Holds the stub data for a class and adds no fields of its own to the named-stub content, so
 * serialization and deserialization go entirely through JsNamedStubBase. Indexing runs the base
 * indexing first and then JsElementIndexingDataStructureImpl. A class is never block scoped here,
 * so whether it is indexed globally depends only on isGlobal(this).
 */
package com.obriro.javascript.psi.js.stubs.impl;

import com.obriro.javascript.psi.js.JsClass;
import com.obriro.javascript.psi.js.impl.JsClassImpl;
import com.obriro.javascript.psi.js.stubs.JsClassStub;
import com.obriro.javascript.psi.js.stubs.JsStubElementTypes;
import com.intellij.psi.stubs.IStubElementType;
import com.intellij.psi.stubs.IndexSink;
import com.intellij.psi.stubs.StubElement;
import com.intellij.psi.stubs.StubInputStream;
import com.intellij.psi.stubs.StubOutputStream;

import java.io.IOException;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class JsClassStubImpl<T extends JsClass>
    extends JsNamedStubBase<T>
    implements JsClassStub<T> {

  /**
   * Extends the named-stub pattern with an empty list, so class stubs describe the same serialized
   * content as JsNamedStubBase.
   */
  protected static final JsStubElementSerializableContentPattern SERIALIZABLE_CONTENT_PATTERN =
      new JsStubElementSerializableContentPattern(
          JsNamedStubBase.SERIALIZABLE_CONTENT_PATTERN,
          List.of()
      );

  protected JsClassStubImpl(
      T psi,
      StubElement parentStub,
      @NotNull JsStubElementType<?, T> elementType
  ) {
    super(psi, parentStub, elementType);
  }

  public JsClassStubImpl(
      StubInputStream dataStream,
      StubElement parentStub,
      @NotNull IStubElementType elementType
  ) throws IOException {
    super(dataStream, parentStub, elementType);
  }

  public JsClassStubImpl(JsClass psi, StubElement parentStub, JsClassStubElementType elementType) {
    this(psi, parentStub, elementType, null);
  }

  /**
   * The extra argument exists only to give this overload its own signature. The casts to T and to
   * the raw JsStubElementType make this(...) resolve to the protected constructor rather than back
   * to the public JsClass one.
   */
  @SuppressWarnings("unused")
  public JsClassStubImpl(
      JsClass psi, StubElement parentStub, JsClassStubElementType elementType,
      Object ignored
  ) {
    this((T) psi, parentStub, (JsStubElementType) elementType);
  }

  @Override
  public void serialize(StubOutputStream outputStream) throws IOException {
    super.serialize(outputStream);
  }

  /**
   * The PSI is tied to JsStubElementTypes.CLASS whichever element type created this stub.
   */
  @Override
  public T createPsi() {
    //noinspection unchecked
    return (T) new JsClassImpl<>(this, JsStubElementTypes.CLASS);
  }

  @Override
  public void index(@NotNull IndexSink sink) {
    super.index(sink);
    JsElementIndexingDataStructureImpl.index(this, sink);
  }

  @Override
  public boolean isBlockScope() {
    return false;
  }

  @Override
  protected boolean doIndex() {
    return true;
  }

  @Override
  protected boolean doIndexGlobal() {
    return !isBlockScope() && isGlobal(this);
  }

  @Override
  protected @NotNull JsStubElementSerializableContentPattern getSerializableContentPattern() {
    return SERIALIZABLE_CONTENT_PATTERN;
  }
}
