/*
 * Stub for a JavaScript variable that keeps only the name data of JsNamedStubBase and supplies the
 * indexing choices. It reports a code-block scope for every variable. It indexes as
 * TsPsiUtil.shouldIndex decides, never indexes a fully qualified name, and indexes as global
 * according to isGlobal.
 */
package com.obriro.javascript.psi.js.stubs.impl;

import com.obriro.javascript.psi.TsPsiUtil;
import com.obriro.javascript.psi.js.JsVariable;
import com.obriro.javascript.psi.js.impl.JsVariableImpl;
import com.obriro.javascript.psi.js.stubs.JsVariableStub;
import com.intellij.psi.stubs.IStubElementType;
import com.intellij.psi.stubs.StubElement;
import com.intellij.psi.stubs.StubInputStream;

import java.io.IOException;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class JsVariableStubImpl<T extends JsVariable> extends JsNamedStubBase<T> implements JsVariableStub<T> {

  /**
   * Chains the base pattern with no extra entries, so the stored form is exactly that of
   * JsNamedStubBase.
   */
  protected static final JsStubElementSerializableContentPattern SERIALIZABLE_CONTENT_PATTERN =
    new JsStubElementSerializableContentPattern(JsNamedStubBase.SERIALIZABLE_CONTENT_PATTERN, List.of());

  public JsVariableStubImpl(@NotNull T psi, @Nullable StubElement parentStub, @NotNull JsStubElementType<?, T> elementType) {
    super(psi, parentStub, elementType);
  }

  public JsVariableStubImpl(@NotNull StubInputStream dataStream, @Nullable StubElement parentStub, @NotNull IStubElementType elementType) throws IOException {
    super(dataStream, parentStub, elementType);
  }

  @Override
  public T createPsi() {
    // The cast to T is unchecked and erased at runtime, so for a T that JsVariableImpl does not
    // implement, a subclass must override this or callers get a ClassCastException when they use
    // the result.
    return (T) new JsVariableImpl<>(this);
  }

  @Override
  public boolean isCodeBlockScope() {
    return true;
  }

  @Override
  protected boolean doIndex() {
    return TsPsiUtil.shouldIndex(this);
  }

  @Override
  protected boolean doIndexFullyQualifiedName() {
    return false;
  }

  @Override
  protected boolean doIndexGlobal() {
    return isGlobal(this);
  }

  @NotNull
  @Override
  protected JsStubElementSerializableContentPattern getSerializableContentPattern() {
    return SERIALIZABLE_CONTENT_PATTERN;
  }
}
