package com.intellij.xml;

import com.intellij.lang.ASTNode;
import com.intellij.openapi.extensions.ExtensionPointName;
import com.intellij.psi.PsiFile;
import com.intellij.psi.impl.source.xml.SchemaPrefix;
import com.intellij.psi.impl.source.xml.TagNameReference;
import com.intellij.psi.xml.XmlTag;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** Stand-in for the IntelliJ Platform's {@code XmlExtension}: only the members this plug-in overrides. */
public abstract class XmlExtension {
    private static final ExtensionPointName<XmlExtension> EP_NAME = ExtensionPointName.create("com.intellij.xml.xmlExtension");

    /** How an attribute value is presented when it is inserted. */
    public interface AttributeValuePresentation {
    }

    public abstract boolean isAvailable(PsiFile file);

    /** The first registered XML extension that is available for the file, or null when none is. */
    public static @Nullable XmlExtension getExtension(@NotNull PsiFile file) {
        // Gives null when no registered extension is available; the IntelliJ Platform's version
        // instead falls back to its default extension and never returns null.
        for (XmlExtension extension : EP_NAME.getExtensionList()) {
            if (extension.isAvailable(file)) {
                return extension;
            }
        }
        return null;
    }

    public @Nullable TagNameReference createTagNameReference(ASTNode nameElement, boolean startTagFlag) {
        return new TagNameReference(nameElement, startTagFlag);
    }

    public @Nullable XmlNSDescriptor getNSDescriptor(XmlTag element, String namespace, boolean strict) {
        return null;
    }

    public @Nullable SchemaPrefix getPrefixDeclaration(@NotNull XmlTag context, @Nullable String namespacePrefix) {
        return null;
    }

    public boolean shouldCompleteTag(XmlTag context) {
        return true;
    }

    public boolean isCollapsibleTag(XmlTag tag) {
        return false;
    }

    public boolean shouldBeInserted(XmlAttributeDescriptor descriptor) {
        return true;
    }

    public boolean isRequiredAttributeImplicitlyPresent(XmlTag tag, String attrName) {
        return false;
    }

    /** Needs the IDE's code style settings: no presentation here. */
    public @Nullable AttributeValuePresentation getAttributeValuePresentation(@Nullable XmlTag tag,
                                                                           @NotNull String attributeName,
                                                                           @NotNull String defaultAttributeQuote) {
        return null;
    }
}
