package com.intellij.psi.impl.source.xml;

import com.intellij.extapi.psi.StubBasedPsiElementBase;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElement;
import com.intellij.psi.impl.source.xml.stub.XmlAttributeStub;
import com.intellij.psi.stubs.IStubElementType;
import com.intellij.psi.xml.XmlAttribute;
import com.intellij.psi.xml.XmlTag;
import com.intellij.psi.xml.XmlTokenType;
import org.jetbrains.annotations.NotNull;

/** Stand-in for the IntelliJ Platform's {@code XmlStubBasedAttributeBase}: a stub-based XML attribute. */
public abstract class XmlStubBasedAttributeBase<StubT extends XmlAttributeStub<?>> extends StubBasedPsiElementBase<StubT> implements XmlAttribute {
    public XmlStubBasedAttributeBase(@NotNull ASTNode node) {
        super(node);
    }

    public XmlStubBasedAttributeBase(@NotNull StubT stub, @NotNull IStubElementType<? extends StubT, ?> nodeType) {
        super(stub, nodeType);
    }

    /** The text of the attribute's name token, or "" when it has none. */
    @Override
    public @NotNull String getName() {
        ASTNode name = getNode().findChildByType(XmlTokenType.XML_NAME);
        return name != null ? name.getText() : "";
    }

    @Override
    public XmlTag getParent() {
        PsiElement parent = super.getParent();
        return parent instanceof XmlTag tag ? tag : null;
    }
}
