package com.intellij.json.psi.impl;

import com.intellij.json.psi.JsonBooleanLiteral;
import com.intellij.lang.ASTNode;
import org.jetbrains.annotations.NotNull;

/** Stand-in for the IntelliJ Platform's {@code JsonBooleanLiteralImpl}: true or false. */
public final class JsonBooleanLiteralImpl extends JsonValueImpl implements JsonBooleanLiteral {
    public JsonBooleanLiteralImpl(@NotNull ASTNode node) {
        super(node);
    }

    @Override
    public boolean getValue() {
        return getText().equals("true");
    }
}
