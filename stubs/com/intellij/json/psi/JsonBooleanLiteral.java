package com.intellij.json.psi;

/** Stand-in for the IntelliJ Platform's {@code JsonBooleanLiteral}: only the members this plug-in calls. */
public interface JsonBooleanLiteral extends JsonValue {
    boolean getValue();
}
