package com.intellij.json.psi;

import java.util.List;
import org.jetbrains.annotations.NotNull;

/** Stand-in for the IntelliJ Platform's {@code JsonArray}: only the members this plug-in calls. */
public interface JsonArray extends JsonValue {
    @NotNull List<JsonValue> getValueList();
}
