package com.intellij.psi.xml;

import com.intellij.lang.ASTNode;
import com.intellij.lang.Language;
import com.intellij.psi.impl.source.tree.CompositePsiElement;
import com.intellij.psi.tree.ICompositeElementType;
import com.intellij.psi.tree.IElementType;
import org.jetbrains.annotations.NotNull;

/** Stand-in for the IntelliJ Platform's {@code XmlElementType}: only the constants this plug-in reads. */
public interface XmlElementType {
    IElementType XML_ATTRIBUTE_VALUE = new XmlCompositeElementType("XML_ATTRIBUTE_VALUE");
    IElementType XML_TEXT = new XmlCompositeElementType("XML_TEXT");

    /** An XML node that is its own PSI element, so that PSI walks reach it and what it holds. */
    final class XmlCompositeElementType extends IElementType implements ICompositeElementType {
        XmlCompositeElementType(@NotNull String debugName) {
            // Language.ANY here, where the platform's XML element types belong to XMLLanguage.
            super(debugName, Language.ANY);
        }

        @Override
        public @NotNull ASTNode createCompositeNode() {
            return new CompositePsiElement(this) {
                @Override
                public String toString() {
                    return getElementType().toString();
                }
            };
        }
    }
}
