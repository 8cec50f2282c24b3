package com.intellij.json.psi;

import java.util.List;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** Stand-in for the IntelliJ Platform's {@code JsonObject}: only the members this plug-in calls. */
public interface JsonObject extends JsonValue {
    @Nullable JsonProperty findProperty(@NotNull String name);

    @NotNull List<JsonProperty> getPropertyList();
}
