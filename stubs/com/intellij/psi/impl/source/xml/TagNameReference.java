package com.intellij.psi.impl.source.xml;

import com.intellij.lang.ASTNode;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiReference;
import com.intellij.psi.xml.XmlTag;
import com.intellij.util.IncorrectOperationException;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** Stand-in for the IntelliJ Platform's {@code TagNameReference}: the reference of an XML tag's name token. */
public class TagNameReference implements PsiReference {
    private final ASTNode myNameElement;

    public TagNameReference(ASTNode nameElement, boolean startTagFlag) {
        // The stub does not keep startTagFlag, unlike the platform's class, so start and end tag
        // references behave alike here.
        this.myNameElement = nameElement;
    }

    /** The tag the name token belongs to. */
    public @Nullable XmlTag getTagElement() {
        ASTNode parent = myNameElement.getTreeParent();
        PsiElement psi = parent != null ? parent.getPsi() : null;
        return psi instanceof XmlTag tag ? tag : null;
    }

    /** Index of the separator between namespace prefix and local name, or -1. */
    protected int getPrefixIndex(@NotNull String name) {
        return name.indexOf(':');
    }

    protected String prependNamespacePrefix(String newElementName, String namespacePrefix) {
        return namespacePrefix == null || namespacePrefix.isEmpty() ? newElementName : namespacePrefix + ":" + newElementName;
    }

    @Override
    public @NotNull PsiElement getElement() {
        XmlTag tag = getTagElement();
        return tag != null ? tag : myNameElement.getPsi();
    }

    /** The local name (after the prefix) of the name token, relative to the tag. */
    @Override
    public @NotNull TextRange getRangeInElement() {
        XmlTag tag = getTagElement();
        int offset = tag != null ? myNameElement.getStartOffset() - tag.getNode().getStartOffset() : 0;
        String name = myNameElement.getText();
        int start = getPrefixIndex(name) + 1;
        return new TextRange(offset + start, offset + name.length());
    }

    /** Resolving needs the IDE's element descriptors: nothing here. */
    @Override
    public @Nullable PsiElement resolve() {
        return null;
    }

    @Override
    public @NotNull String getCanonicalText() {
        return myNameElement.getText();
    }

    @Override
    public PsiElement handleElementRename(@NotNull String newElementName) throws IncorrectOperationException {
        // Throws in this stub, unlike the platform, which renames the tag.
        throw new IncorrectOperationException("Renaming a tag is not supported here");
    }

    @Override
    public PsiElement bindToElement(@NotNull PsiElement element) throws IncorrectOperationException {
        throw new IncorrectOperationException("Binding a tag name is not supported here");
    }

    @Override
    public boolean isReferenceTo(@NotNull PsiElement element) {
        PsiElement target = resolve();
        return target != null && getElement().getManager().areElementsEquivalent(target, element);
    }

    @Override
    public boolean isSoft() {
        return false;
    }
}
