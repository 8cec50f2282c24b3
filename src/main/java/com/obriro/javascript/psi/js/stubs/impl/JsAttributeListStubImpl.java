/*
 * Stub for an attribute list that stores two names after the base stub data: the named type taken
 * from the PSI and a fixed suffix. serialize writes the base fields, then namespace, then
 * namespaceSuffix, which is the order the stream constructor reads them back. Any field added must
 * be written and read at the same position.
 */
package com.obriro.javascript.psi.js.stubs.impl;

import com.obriro.javascript.psi.JsPsiUtil;
import com.obriro.javascript.psi.js.JsAttributeList;
import com.obriro.javascript.psi.js.impl.JsAttributeListImpl;
import com.obriro.javascript.psi.js.stubs.JsAttributeListStub;
import com.obriro.javascript.psi.js.stubs.JsStubElementTypes;
import com.intellij.psi.stubs.IStubElementType;
import com.intellij.psi.stubs.StubElement;
import com.intellij.psi.stubs.StubInputStream;
import com.intellij.psi.stubs.StubOutputStream;

import java.io.IOException;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class JsAttributeListStubImpl extends JsStubElementImpl<JsAttributeList> implements JsAttributeListStub {
  /**
   * Built from an empty list and shared by every instance through getSerializableContentPattern;
   * it is protected so subclasses can reuse it.
   */
  protected static final JsStubElementSerializableContentPattern SERIALIZABLE_CONTENT_PATTERN =
    new JsStubElementSerializableContentPattern(List.of());
  private final String namespace;
  private final String namespaceSuffix;

  public JsAttributeListStubImpl(final JsAttributeList psi, final StubElement<?> parentStub, @NotNull final IStubElementType elementType) {
    super(psi, parentStub, elementType, 0);
    this.namespace = JsPsiUtil.getNamedType(psi);
    // Fixed marker value, written after the namespace.
    this.namespaceSuffix = "-\"-";
  }

  public JsAttributeListStubImpl(final StubInputStream dataStream, final StubElement parentStub, @NotNull final IStubElementType elementType)
    throws IOException {
    super(dataStream, parentStub, elementType);
    this.namespace = dataStream.readNameString();
    this.namespaceSuffix = dataStream.readNameString();
  }

  @Override
  public JsAttributeList createPsi() {
    // The PSI is always built with ATTRIBUTE_LIST, whichever element type this stub was
    // constructed with.
    return new JsAttributeListImpl(this, JsStubElementTypes.ATTRIBUTE_LIST);
  }

  @Override
  public void serialize(final StubOutputStream outputStream) throws IOException {
    // Base fields go first because the reading constructor calls super before it reads the names.
    super.serialize(outputStream);
    outputStream.writeName(this.namespace);
    outputStream.writeName(this.namespaceSuffix);
  }

  @Override
  public boolean hasModifier(final JsAttributeList.Modifier modifier) {
    return false;
  }

  @Override
  protected @NotNull JsStubElementSerializableContentPattern getSerializableContentPattern() {
    return SERIALIZABLE_CONTENT_PATTERN;
  }
}
