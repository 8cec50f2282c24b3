/*
 * Defines the stub element type for XML attributes inside JavaScript XML literals, registered
 * under the JS file type's language. It connects three forms of an attribute: AST nodes, PSI
 * objects and serialized stubs. Stub creation, serialization, reading back, PSI creation and
 * indexing all go through JsXmlAttributeStubImpl, and the stub is reached by casting.
 * shouldCreateStub always returns false, so the stub builder is told not to build a stub for any
 * node of this type.
 */
package com.obriro.javascript.psi.js.impl;

import com.obriro.javascript.fileTypes.JsFileType;
import com.obriro.javascript.psi.js.JsXmlElementType;
import com.obriro.javascript.psi.js.stubs.impl.JsXmlAttributeStubImpl;
import com.intellij.lang.ASTNode;
import com.intellij.psi.impl.source.xml.stub.XmlAttributeStub;
import com.intellij.psi.stubs.IStubElementType;
import com.intellij.psi.stubs.IndexSink;
import com.intellij.psi.stubs.StubElement;
import com.intellij.psi.stubs.StubInputStream;
import com.intellij.psi.stubs.StubOutputStream;
import com.intellij.psi.xml.IXmlAttributeElementType;
import com.intellij.psi.xml.XmlAttribute;

import java.io.IOException;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class JsXmlAttributeStubElementType extends IStubElementType<XmlAttributeStub<JsXmlAttributeImpl>, XmlAttribute> implements JsXmlElementType<XmlAttribute>, IXmlAttributeElementType {

  public JsXmlAttributeStubElementType() {
    // The debug name is "XML_ATTRIBUTE", and it is combined with the language taken from the JS
    // file type.
    super("XML_ATTRIBUTE", JsFileType.INSTANCE.getLanguage());
  }

  @Override
  public @NotNull String getExternalId() {
    // Prefixing the debug name gives the external id "js.XML_ATTRIBUTE", which stub serialization
    // uses to identify this element type.
    return "js." + this.getDebugName();
  }

  /**
   * The cast to JsXmlAttributeImpl means any other XmlAttribute implementation fails with
   * ClassCastException.
   */
  public @NotNull XmlAttributeStub<JsXmlAttributeImpl> createStub(@NotNull XmlAttribute psi, StubElement parentStub) {
    if (psi == null) {
      reportNull(1);
    }

    return new JsXmlAttributeStubImpl((JsXmlAttributeImpl) psi, parentStub, this);
  }

  /**
   * Writing is delegated to the stub itself, which must be a JsXmlAttributeStubImpl, so the write
   * format and the read format in deserialize live in the same class.
   */
  public void serialize(@NotNull XmlAttributeStub parentStub, @NotNull StubOutputStream dataStream) throws IOException {
    if (parentStub == null) {
      reportNull(2);
    }

    if (dataStream == null) {
      reportNull(3);
    }

    ((JsXmlAttributeStubImpl) parentStub).serialize(dataStream);
  }

  public @NotNull XmlAttributeStub<JsXmlAttributeImpl> deserialize(@NotNull StubInputStream dataStream, StubElement parentStub) throws IOException {
    if (dataStream == null) {
      reportNull(4);
    }

    // The stream-reading constructor has to consume fields in exactly the order serialize wrote
    // them.
    return new JsXmlAttributeStubImpl(dataStream, parentStub, this);
  }

  public @Nullable XmlAttribute createPsi(@NotNull ASTNode node) {
    if (node == null) {
      reportNull(5);
    }

    return new JsXmlAttributeImpl(node);
  }

  public XmlAttribute createPsi(@NotNull XmlAttributeStub<JsXmlAttributeImpl> parentStub) {
    if (parentStub == null) {
      reportNull(6);
    }

    // The stub rebuilds its own PSI object, so no AST is needed here.
    return ((JsXmlAttributeStubImpl) parentStub).createPsi();
  }

  public void indexStub(@NotNull XmlAttributeStub<JsXmlAttributeImpl> parentStub, @NotNull IndexSink sink) {
    if (parentStub == null) {
      reportNull(7);
    }

    if (sink == null) {
      reportNull(8);
    }

    ((JsXmlAttributeStubImpl) parentStub).index(sink);
  }

  public boolean shouldCreateStub(ASTNode node) {
    return false;
  }

  private static void reportNull(int index) {
    String[] names = {null, "psi", "parentStub", "dataStream", "dataStream", "node", "parentStub", "parentStub", "sink"};
    String[] methods = {null, "createStub", "serialize", "serialize", "deserialize", "createPsi", "createPsi", "indexStub", "indexStub"};
    throw new IllegalArgumentException(String.format("Argument for @NotNull parameter '%s' of %s.%s must not be null",
        names[index], "com/obriro/javascript/psi/js/impl/JsXmlAttributeStubElementType", methods[index]));
  }
}
