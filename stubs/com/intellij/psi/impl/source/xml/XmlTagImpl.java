package com.intellij.psi.impl.source.xml;

import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiReference;
import com.intellij.psi.impl.source.tree.CompositePsiElement;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.tree.TokenSet;
import com.intellij.psi.xml.XmlAttribute;
import com.intellij.psi.xml.XmlTag;
import com.intellij.psi.xml.XmlTagValue;
import com.intellij.psi.xml.XmlTokenType;
import com.intellij.xml.XmlExtension;
import com.intellij.xml.XmlNSDescriptor;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** Stand-in for the IntelliJ Platform's {@code XmlTagImpl}: an XML tag that is both AST node and PSI element. */
public class XmlTagImpl extends CompositePsiElement implements XmlTag {
    private static final TokenSet NAME_TOKENS = TokenSet.create(XmlTokenType.XML_NAME, XmlTokenType.XML_TAG_NAME);

    public XmlTagImpl(IElementType type) {
        super(type);
    }

    /** Name-dependent parts of the tag that subclasses may replace (prefix and prefix references). */
    public static class XmlTagImplDelegate {
        public XmlTagImplDelegate(@NotNull XmlTag tag) {
        }

        /** The part of the name before the first ':', or "". */
        protected @NotNull String getNamespacePrefix(@NotNull String name) {
            int i = name.indexOf(':');
            return i > 0 ? name.substring(0, i) : "";
        }

        /** References for the prefix of the start tag name; namespace prefixes need the IDE's schemas: none here. */
        protected @NotNull Collection<PsiReference> createPrefixReferences(@NotNull ASTNode startTagName, @NotNull String prefix,
                                                                           @Nullable TagNameReference tagRef) {
            return new ArrayList<>();
        }
    }

    protected @NotNull XmlTagImplDelegate createDelegate() {
        return new XmlTagImplDelegate(this);
    }

    private @Nullable ASTNode getStartTagNameNode() {
        return findChildByType(NAME_TOKENS);
    }

    /** The text of the first name token, or "". */
    @Override
    public @NotNull String getName() {
        ASTNode name = getStartTagNameNode();
        return name != null ? name.getText() : "";
    }

    @Override
    public @NotNull String getLocalName() {
        String name = getName();
        String prefix = createDelegate().getNamespacePrefix(name);
        return prefix.isEmpty() ? name : name.substring(prefix.length() + 1);
    }

    @Override
    public XmlAttribute @NotNull [] getAttributes() {
        List<XmlAttribute> result = new ArrayList<>();
        for (PsiElement child : getChildren()) {
            if (child instanceof XmlAttribute attribute) {
                result.add(attribute);
            }
        }
        return result.toArray(new XmlAttribute[0]);
    }

    /** The text between the end of the start tag and the start of the end tag ("" for an empty tag). */
    @Override
    public @NotNull XmlTagValue getValue() {
        return () -> {
            StringBuilder text = new StringBuilder();
            boolean inContent = false;
            for (ASTNode child = getFirstChildNode(); child != null; child = child.getTreeNext()) {
                IElementType type = child.getElementType();
                if (!inContent) {
                    inContent = type == XmlTokenType.XML_TAG_END;
                } else if (type == XmlTokenType.XML_END_TAG_START) {
                    break;
                } else {
                    text.append(child.getText());
                }
            }
            return text.toString();
        };
    }

    /** Namespace declarations are not looked up here: every prefix maps to the empty namespace "". */
    @Override
    public @NotNull String getNamespaceByPrefix(String prefix) {
        return "";
    }

    /** Namespace descriptors need the IDE's XML support: none. */
    @Override
    public @Nullable XmlNSDescriptor getNSDescriptor(String namespace, boolean strict) {
        return null;
    }

    /** The tags directly inside this one. */
    @Override
    public XmlTag @NotNull [] getSubTags() {
        List<XmlTag> result = new ArrayList<>();
        for (PsiElement child : getChildren()) {
            if (child instanceof XmlTag tag) {
                result.add(tag);
            }
        }
        return result.toArray(new XmlTag[0]);
    }

    /**
     * The references of the start and end tag names, as the file's registered XML extension creates them,
     * then the prefix references of the start tag name, as the delegate creates them.
     */
    @Override
    public PsiReference @NotNull [] getReferences() {
        ASTNode nameNode = getStartTagNameNode();
        if (nameNode == null) {
            return PsiReference.EMPTY_ARRAY;
        }
        // Unlike the platform's tag, this stub adds no references from registered reference
        // contributors.
        XmlExtension extension = XmlExtension.getExtension(getContainingFile());
        List<PsiReference> references = new ArrayList<>();
        TagNameReference startTagRef = extension != null ? extension.createTagNameReference(nameNode, true) : new TagNameReference(nameNode, true);
        if (startTagRef != null) {
            references.add(startTagRef);
        }
        ASTNode endNameNode = getEndTagNameNode();
        if (endNameNode != null) {
            TagNameReference endTagRef = extension != null ? extension.createTagNameReference(endNameNode, false) : new TagNameReference(endNameNode, false);
            if (endTagRef != null) {
                references.add(endTagRef);
            }
        }
        XmlTagImplDelegate delegate = createDelegate();
        String prefix = delegate.getNamespacePrefix(nameNode.getText());
        if (!prefix.isEmpty()) {
            references.addAll(delegate.createPrefixReferences(nameNode, prefix, startTagRef));
        }
        return references.toArray(PsiReference.EMPTY_ARRAY);
    }

    /** The name token after the end tag's "</", or null for an empty tag. */
    private @Nullable ASTNode getEndTagNameNode() {
        boolean inEndTag = false;
        for (ASTNode child = getFirstChildNode(); child != null; child = child.getTreeNext()) {
            if (child.getElementType() == XmlTokenType.XML_END_TAG_START) {
                inEndTag = true;
            } else if (inEndTag && NAME_TOKENS.contains(child.getElementType())) {
                return child;
            }
        }
        return null;
    }

    @Override
    public String toString() {
        return "XmlTag:" + getName();
    }
}
