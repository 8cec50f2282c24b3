package com.intellij.openapi.editor;

import com.intellij.openapi.editor.colors.TextAttributesKey;

/** Stand-in for the IntelliJ Platform's {@code XmlHighlighterColors}: the XML colour keys this plug-in reads. */
public final class XmlHighlighterColors {
    public static final TextAttributesKey XML_ATTRIBUTE_NAME = TextAttributesKey.createTextAttributesKey("XML_ATTRIBUTE_NAME");
    public static final TextAttributesKey XML_ATTRIBUTE_VALUE = TextAttributesKey.createTextAttributesKey("XML_ATTRIBUTE_VALUE");
    /**
     * This stub gives no fallback, but the platform's comment key falls back to the default
     * block-comment colour.
     */
    public static final TextAttributesKey XML_COMMENT = TextAttributesKey.createTextAttributesKey("XML_COMMENT");
    public static final TextAttributesKey XML_ENTITY_REFERENCE = TextAttributesKey.createTextAttributesKey("XML_ENTITY_REFERENCE");
    public static final TextAttributesKey XML_TAG_DATA = TextAttributesKey.createTextAttributesKey("XML_TAG_DATA");
    public static final TextAttributesKey XML_TAG_NAME = TextAttributesKey.createTextAttributesKey("XML_TAG_NAME");

    private XmlHighlighterColors() {
    }
}
