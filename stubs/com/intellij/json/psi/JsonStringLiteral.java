package com.intellij.json.psi;

import org.jetbrains.annotations.NotNull;

/** Stand-in for the IntelliJ Platform's {@code JsonStringLiteral}: only the members this plug-in calls. */
public interface JsonStringLiteral extends JsonValue {
    @NotNull String getValue();
}
