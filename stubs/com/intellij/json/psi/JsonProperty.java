package com.intellij.json.psi;

import com.intellij.psi.PsiElement;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** Stand-in for the IntelliJ Platform's {@code JsonProperty}: only the members this plug-in calls. */
public interface JsonProperty extends PsiElement {
    @NotNull String getName();

    @Nullable JsonValue getValue();
}
