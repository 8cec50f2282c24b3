package com.intellij.psi.xml;

import com.intellij.lang.ASTNode;
import com.intellij.lang.Language;
import com.intellij.psi.impl.source.tree.LeafPsiElement;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.tree.ILeafElementType;
import org.jetbrains.annotations.NotNull;

/** Stand-in for the IntelliJ Platform's {@code XmlTokenType}: only the constants this plug-in reads. */
public interface XmlTokenType {
    IElementType XML_START_TAG_START = new TokenType("XML_START_TAG_START");
    IElementType XML_END_TAG_START = new TokenType("XML_END_TAG_START");
    IElementType XML_TAG_END = new TokenType("XML_TAG_END");
    IElementType XML_EMPTY_ELEMENT_END = new TokenType("XML_EMPTY_ELEMENT_END");
    IElementType XML_TAG_NAME = new TokenType("XML_TAG_NAME");
    IElementType XML_NAME = new TokenType("XML_NAME");
    IElementType XML_EQ = new TokenType("XML_EQ");
    IElementType XML_ATTRIBUTE_VALUE_START_DELIMITER = new TokenType("XML_ATTRIBUTE_VALUE_START_DELIMITER");
    IElementType XML_ATTRIBUTE_VALUE_TOKEN = new TokenType("XML_ATTRIBUTE_VALUE_TOKEN");
    IElementType XML_ATTRIBUTE_VALUE_END_DELIMITER = new TokenType("XML_ATTRIBUTE_VALUE_END_DELIMITER");
    IElementType XML_DATA_CHARACTERS = new TokenType("XML_DATA_CHARACTERS");
    IElementType XML_ENTITY_REF_TOKEN = new TokenType("XML_ENTITY_REF_TOKEN");
    IElementType TAG_WHITE_SPACE = new TokenType("TAG_WHITE_SPACE");

    /** An XML token type whose leaves are {@link XmlToken}s, as the IDE's XML support builds them. */
    final class TokenType extends IElementType implements ILeafElementType {
        private TokenType(@NotNull String debugName) {
            // Each token type here belongs to Language.ANY, whereas the IntelliJ Platform's XML
            // token types belong to the XML language.
            super(debugName, Language.ANY);
        }

        @Override
        public @NotNull ASTNode createLeafNode(@NotNull CharSequence text) {
            return new Token(this, text);
        }
    }

    /** A leaf of an XML token type. */
    final class Token extends LeafPsiElement implements XmlToken {
        private Token(@NotNull IElementType type, @NotNull CharSequence text) {
            super(type, text);
        }

        @Override
        public IElementType getTokenType() {
            return getElementType();
        }
    }
}
