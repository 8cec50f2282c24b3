package com.intellij.openapi.editor;

import org.jetbrains.annotations.NotNull;

/** Stand-in for the IntelliJ Platform's {@code Editor}: only the members this plug-in calls. */
public interface Editor {
    @NotNull
    Document getDocument();
}
