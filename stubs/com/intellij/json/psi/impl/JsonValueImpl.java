package com.intellij.json.psi.impl;

import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.json.psi.JsonValue;
import com.intellij.lang.ASTNode;
import org.jetbrains.annotations.NotNull;

/** Stand-in for the IntelliJ Platform's {@code JsonValueImpl}: a JSON value node; numbers and null are plain values. */
public class JsonValueImpl extends ASTWrapperPsiElement implements JsonValue {
    public JsonValueImpl(@NotNull ASTNode node) {
        super(node);
    }
}
