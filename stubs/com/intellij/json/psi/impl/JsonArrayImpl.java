package com.intellij.json.psi.impl;

import com.intellij.json.psi.JsonArray;
import com.intellij.json.psi.JsonValue;
import com.intellij.lang.ASTNode;
import com.intellij.psi.util.PsiTreeUtil;
import org.jetbrains.annotations.NotNull;

import java.util.List;

/** Stand-in for the IntelliJ Platform's {@code JsonArrayImpl}: a JSON array and its values. */
public final class JsonArrayImpl extends JsonValueImpl implements JsonArray {
    public JsonArrayImpl(@NotNull ASTNode node) {
        super(node);
    }

    @Override
    public @NotNull List<JsonValue> getValueList() {
        return PsiTreeUtil.getChildrenOfTypeAsList(this, JsonValue.class);
    }
}
