/*
 * Unnamed stub for an extends list whose element type comes from the caller. One stub class can
 * therefore serve any JsStubElementType within the declared bound, while createPsi always yields
 * JsExtendsListImpl.
 */
package com.obriro.javascript.psi.js.stubs.impl;

import com.obriro.javascript.psi.js.JsExtendsList;
import com.obriro.javascript.psi.js.impl.JsExtendsListImpl;
import com.obriro.javascript.psi.js.stubs.JsExtendsListStub;
import com.obriro.javascript.psi.js.stubs.JsImplementsListStub;
import com.intellij.psi.stubs.StubElement;
import com.intellij.psi.stubs.StubInputStream;

import java.io.IOException;

import org.jetbrains.annotations.NotNull;

public final class JsExtendsListStubImpl extends JsStubElementImpl<JsExtendsList> implements JsExtendsListStub {
  public JsExtendsListStubImpl(JsExtendsList psi,
                               StubElement parentStub,
                               @NotNull JsStubElementType<? extends JsImplementsListStub, JsExtendsList> elementType) {
    // The caller's element type is handed unchanged to the base constructor.
    super(psi, parentStub, elementType);
  }

  public JsExtendsListStubImpl(StubInputStream dataStream,
                               StubElement parentStub,
                               @NotNull JsStubElementType<? extends JsImplementsListStub, JsExtendsList> elementType) throws IOException {
    // The caller must pass the same element type used when the stub was built, so that loaded and
    // built stubs match.
    super(dataStream, parentStub, elementType);
  }

  @Override
  public JsExtendsList createPsi() {
    return new JsExtendsListImpl(this);
  }
}
