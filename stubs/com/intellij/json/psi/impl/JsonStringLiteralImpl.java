package com.intellij.json.psi.impl;

import com.intellij.json.psi.JsonStringLiteral;
import com.intellij.lang.ASTNode;
import com.intellij.openapi.util.text.StringUtil;
import org.jetbrains.annotations.NotNull;

/** Stand-in for the IntelliJ Platform's {@code JsonStringLiteralImpl}: a quoted JSON string. */
public final class JsonStringLiteralImpl extends JsonValueImpl implements JsonStringLiteral {
    public JsonStringLiteralImpl(@NotNull ASTNode node) {
        super(node);
    }

    /** The text between the quotes with its escapes applied; an unterminated string runs to its end. */
    @Override
    public @NotNull String getValue() {
        String text = getText();
        char quote = text.charAt(0);
        int end = text.length() > 1 && text.charAt(text.length() - 1) == quote ? text.length() - 1 : text.length();
        return StringUtil.unescapeStringCharacters(text.substring(1, end));
    }
}
