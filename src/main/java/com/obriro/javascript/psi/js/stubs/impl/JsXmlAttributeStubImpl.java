/*
 * Stub for an XML attribute in JavaScript code that stores no fields of its own and can be handed
 * to code expecting the platform's XmlAttributeStub. It is built from PSI or read from the stub
 * stream. createPsi turns it into stub-backed PSI, and index adds JavaScript element index entries
 * on top of the base indexing.
 */
package com.obriro.javascript.psi.js.stubs.impl;

import com.obriro.javascript.psi.js.impl.JsXmlAttributeImpl;
import com.obriro.javascript.psi.js.stubs.JsStubElement;
import com.obriro.javascript.psi.js.stubs.JsStubElementTypes;
import com.intellij.psi.impl.source.xml.stub.XmlAttributeStub;
import com.intellij.psi.stubs.IStubElementType;
import com.intellij.psi.stubs.IndexSink;
import com.intellij.psi.stubs.StubElement;
import com.intellij.psi.stubs.StubInputStream;

import java.io.IOException;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public final class JsXmlAttributeStubImpl extends JsStubElementImpl<JsXmlAttributeImpl> implements XmlAttributeStub<JsXmlAttributeImpl>, JsStubElement<JsXmlAttributeImpl> {
  private static final JsStubElementSerializableContentPattern SERIALIZABLE_CONTENT_PATTERN = new JsStubElementSerializableContentPattern(List.of());

  public JsXmlAttributeStubImpl(final JsXmlAttributeImpl psi, final StubElement parent, @NotNull final IStubElementType elementType) {
    super(psi, parent, elementType);
  }

  public JsXmlAttributeStubImpl(final StubInputStream dataStream, final StubElement parentStub, final IStubElementType elementType) throws IOException {
    super(dataStream, parentStub, elementType);
  }

  @Override
  public JsXmlAttributeImpl createPsi() {
    // The PSI always gets XML_ATTRIBUTE, not the element type this stub was created with.
    return new JsXmlAttributeImpl(this, JsStubElementTypes.XML_ATTRIBUTE);
  }

  @Override
  public void index(@NotNull IndexSink sink) {
    // Base indexing runs first, then the JavaScript element index entries for this attribute are
    // added.
    super.index(sink);
    JsElementIndexingDataStructureImpl.index(this, sink);
  }

  @NotNull
  @Override
  protected JsStubElementSerializableContentPattern getSerializableContentPattern() {
    return SERIALIZABLE_CONTENT_PATTERN;
  }
}
