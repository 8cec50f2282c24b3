package com.intellij.psi.impl.source.xml.stub;

import com.intellij.psi.impl.source.xml.XmlStubBasedAttributeBase;
import com.intellij.psi.stubs.StubElement;

/** Stand-in for the IntelliJ Platform's {@code XmlAttributeStub}: the stub of a stub-based XML attribute. */
public interface XmlAttributeStub<T extends XmlStubBasedAttributeBase<?>> extends StubElement<T> {
}
