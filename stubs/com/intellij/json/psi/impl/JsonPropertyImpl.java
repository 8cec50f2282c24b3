package com.intellij.json.psi.impl;

import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.json.psi.JsonProperty;
import com.intellij.json.psi.JsonStringLiteral;
import com.intellij.json.psi.JsonValue;
import com.intellij.lang.ASTNode;
import com.intellij.psi.util.PsiTreeUtil;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.List;

/** Stand-in for the IntelliJ Platform's {@code JsonPropertyImpl}: a name literal, a colon and a value. */
public final class JsonPropertyImpl extends ASTWrapperPsiElement implements JsonProperty {
    public JsonPropertyImpl(@NotNull ASTNode node) {
        super(node);
    }

    /** The name literal's value, without quotes. */
    @Override
    public @NotNull String getName() {
        JsonStringLiteral name = PsiTreeUtil.getChildOfType(this, JsonStringLiteral.class);
        return name == null ? "" : name.getValue();
    }

    /** The value after the name, or null when the text has none. */
    @Override
    public @Nullable JsonValue getValue() {
        List<JsonValue> values = PsiTreeUtil.getChildrenOfTypeAsList(this, JsonValue.class);
        return values.size() > 1 ? values.get(1) : null;
    }
}
