package com.intellij.json.psi.impl;

import com.intellij.json.psi.JsonObject;
import com.intellij.json.psi.JsonProperty;
import com.intellij.lang.ASTNode;
import com.intellij.psi.util.PsiTreeUtil;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.List;

/** Stand-in for the IntelliJ Platform's {@code JsonObjectImpl}: a JSON object and its properties. */
public final class JsonObjectImpl extends JsonValueImpl implements JsonObject {
    public JsonObjectImpl(@NotNull ASTNode node) {
        super(node);
    }

    /** The first property of the name, as a JSON reader takes it. */
    @Override
    public @Nullable JsonProperty findProperty(@NotNull String name) {
        return getPropertyList().stream().filter(property -> property.getName().equals(name)).findFirst().orElse(null);
    }

    @Override
    public @NotNull List<JsonProperty> getPropertyList() {
        return PsiTreeUtil.getChildrenOfTypeAsList(this, JsonProperty.class);
    }
}
