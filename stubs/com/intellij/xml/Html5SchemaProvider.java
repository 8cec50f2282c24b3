package com.intellij.xml;

import org.jetbrains.annotations.Nullable;

/** Stand-in for the IntelliJ Platform's {@code Html5SchemaProvider}: only the members this plug-in calls. */
public abstract class Html5SchemaProvider {
    /** The bundled HTML5 schema is not available outside the IDE: no location. */
    public static @Nullable String getHtml5SchemaLocation() {
        return null;
    }
}
