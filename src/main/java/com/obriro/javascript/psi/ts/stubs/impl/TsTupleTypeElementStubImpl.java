/*
 * Stub for a tuple type element that carries the element's name between the PSI tree and the stub
 * stream. One constructor copies the name from live PSI, and the other reads it back after the
 * superclass has read its own data. serialize writes the superclass data first and then the name,
 * and the stream constructor must read in that same order. createPsi rebuilds the PSI element from
 * this stub, and getName answers from the stored field.
 */
package com.obriro.javascript.psi.ts.stubs.impl;

import com.obriro.javascript.psi.js.stubs.impl.JsStubElementImpl;
import com.obriro.javascript.psi.js.stubs.impl.JsStubElementSerializableContentPattern;
import com.obriro.javascript.psi.ts.TsTupleTypeElement;
import com.obriro.javascript.psi.ts.impl.TsTupleTypeElementImpl;
import com.obriro.javascript.psi.ts.stubs.TsStubElementTypes;
import com.obriro.javascript.psi.ts.stubs.TsTupleTypeElementStub;
import com.intellij.psi.stubs.StubElement;
import com.intellij.psi.stubs.StubInputStream;
import com.intellij.psi.stubs.StubOutputStream;

import java.io.IOException;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public final class TsTupleTypeElementStubImpl extends JsStubElementImpl<TsTupleTypeElement> implements TsTupleTypeElementStub {
  @NotNull
  private static final JsStubElementSerializableContentPattern SERIALIZABLE_CONTENT_PATTERN = new JsStubElementSerializableContentPattern(List.of());

  /**
   * Set once in either constructor and never changed; it is the only data this class adds to the
   * superclass.
   */
  private final String name;

  public TsTupleTypeElementStubImpl(@NotNull TsTupleTypeElement psi, @NotNull StubElement parent) {
    super(psi, parent, TsStubElementTypes.TS_TUPLE_TYPE_ELEMENT);

    name = psi.getName();
  }

  public TsTupleTypeElementStubImpl(@NotNull StubInputStream dataStream, @NotNull StubElement parent) throws IOException {
    super(dataStream, parent, TsStubElementTypes.TS_TUPLE_TYPE_ELEMENT);

    // Must come after super(...) so that it reads the bytes written by writeName in serialize and
    // not the superclass fields.
    name = dataStream.readNameString();
  }

  @Override
  public TsTupleTypeElement createPsi() {
    return new TsTupleTypeElementImpl(this, TsStubElementTypes.TS_TUPLE_TYPE_ELEMENT);
  }

  @Override
  public void serialize(StubOutputStream dataStream) throws IOException {
    super.serialize(dataStream);

    // Written last so the stream layout is superclass data followed by the name, which is the
    // order the stream constructor expects.
    dataStream.writeName(name);
  }

  @NotNull
  @Override
  protected JsStubElementSerializableContentPattern getSerializableContentPattern() {
    return SERIALIZABLE_CONTENT_PATTERN;
  }

  @Override
  public String getName() {
    return name;
  }
}
