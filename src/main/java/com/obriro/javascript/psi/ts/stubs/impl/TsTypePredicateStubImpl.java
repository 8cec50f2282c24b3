/*
 * Stub for a type predicate that keeps the predicate's name, so getTypePredicateName can answer
 * from the stub. The name is copied from PSI, or read from the stream after the superclass data.
 * serialize writes the superclass data and then the name, and the stream constructor reads them in
 * that same order.
 */
package com.obriro.javascript.psi.ts.stubs.impl;

import com.obriro.javascript.psi.js.stubs.impl.JsStubElementImpl;
import com.obriro.javascript.psi.js.stubs.impl.JsStubElementType;
import com.obriro.javascript.psi.ts.TsTypePredicate;
import com.obriro.javascript.psi.ts.impl.TsTypePredicateImpl;
import com.obriro.javascript.psi.ts.stubs.TsStubElementTypes;
import com.obriro.javascript.psi.ts.stubs.TsTypePredicateStub;
import com.intellij.psi.stubs.StubElement;
import com.intellij.psi.stubs.StubInputStream;
import com.intellij.psi.stubs.StubOutputStream;

import java.io.IOException;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class TsTypePredicateStubImpl extends JsStubElementImpl<TsTypePredicate> implements TsTypePredicateStub {
  @Nullable
  private final String typePredicateName;

  public TsTypePredicateStubImpl(@NotNull TsTypePredicate psi, StubElement parentStub, @NotNull JsStubElementType elementType) {
    super(psi, parentStub, elementType);

    typePredicateName = psi.getTypePredicateName();
  }

  public TsTypePredicateStubImpl(@NotNull StubInputStream dataStream, StubElement parentStub, @NotNull JsStubElementType elementType) throws IOException {
    super(dataStream, parentStub, elementType);

    // Must follow super(...), which reads the superclass fields first, to match the order used in
    // serialize.
    typePredicateName = dataStream.readNameString();
  }

  @Override
  public TsTypePredicate createPsi() {
    // Always passes TS_TYPE_PREDICATE, not the element type passed to the constructor.
    return new TsTypePredicateImpl(this, TsStubElementTypes.TS_TYPE_PREDICATE);
  }

  @Override
  public void serialize(StubOutputStream dataStream) throws IOException {
    super.serialize(dataStream);

    // Written after the superclass data; moving it would break the read order in the stream
    // constructor.
    dataStream.writeName(typePredicateName);
  }

  @Nullable
  @Override
  public String getTypePredicateName() {
    return typePredicateName;
  }
}
