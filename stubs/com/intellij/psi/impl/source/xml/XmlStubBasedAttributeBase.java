package com.intellij.psi.impl.source.xml;

import com.intellij.extapi.psi.StubBasedPsiElementBase;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElement;
import com.intellij.psi.impl.source.xml.stub.XmlAttributeStub;
import com.intellij.psi.stubs.IStubElementType;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.xml.XmlAttribute;
import com.intellij.psi.xml.XmlElementType;
import com.intellij.psi.xml.XmlTag;
import com.intellij.psi.xml.XmlTokenType;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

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

    /** The text of the value tokens between the quotes of the attribute's value, or null when it has no quoted value. */
    @Override
    public @Nullable String getValue() {
        ASTNode value = getNode().findChildByType(XmlElementType.XML_ATTRIBUTE_VALUE);
        if (value == null) {
            return null;
        }
        StringBuilder text = new StringBuilder();
        for (ASTNode child = value.getFirstChildNode(); child != null; child = child.getTreeNext()) {
            IElementType type = child.getElementType();
            if (type != XmlTokenType.XML_ATTRIBUTE_VALUE_START_DELIMITER && type != XmlTokenType.XML_ATTRIBUTE_VALUE_END_DELIMITER) {
                text.append(child.getText());
            }
        }
        return text.toString();
    }

    @Override
    public XmlTag getParent() {
        PsiElement parent = super.getParent();
        return parent instanceof XmlTag tag ? tag : null;
    }

    @Override
    public String toString() {
        return "XmlAttribute:" + getName();
    }
}
