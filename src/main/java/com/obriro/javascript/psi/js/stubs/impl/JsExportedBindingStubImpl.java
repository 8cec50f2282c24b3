/*
 * Named stub for an exported binding. Both constructors fix the type to
 * JsStubElementTypes.EXPORTED_BINDING, and createPsi wraps this stub in JsExportedBindingImpl.
 */
package com.obriro.javascript.psi.js.stubs.impl;

import com.obriro.javascript.psi.js.JsExportedBinding;
import com.obriro.javascript.psi.js.impl.JsExportedBindingImpl;
import com.obriro.javascript.psi.js.stubs.JsExportedBindingStub;
import com.obriro.javascript.psi.js.stubs.JsStubElementTypes;
import com.intellij.psi.stubs.StubElement;
import com.intellij.psi.stubs.StubInputStream;

import java.io.IOException;

public final class JsExportedBindingStubImpl extends JsNamedStubBase<JsExportedBinding> implements JsExportedBindingStub {
  public JsExportedBindingStubImpl(JsExportedBinding psi, StubElement parentStub) {
    super(psi, parentStub, JsStubElementTypes.EXPORTED_BINDING, 0);
  }

  public JsExportedBindingStubImpl(StubInputStream dataStream, StubElement parentStub) throws IOException {
    // The read must mirror what was written for EXPORTED_BINDING stubs, or the stream falls out of
    // step for the stubs that follow.
    super(dataStream, parentStub, JsStubElementTypes.EXPORTED_BINDING);
  }

  @Override
  public JsExportedBinding createPsi() {
    return new JsExportedBindingImpl(this);
  }
}
