package com.intellij.openapi.project;

import org.jetbrains.annotations.Nullable;

import javax.swing.JComponent;

/** Stand-in for the IntelliJ Platform's {@code ProjectUtil}: only the members this plug-in calls. */
public final class ProjectUtil {

    private ProjectUtil() {
    }

    /** Needs the IDE's focus and data context to guess from; without them there is no current project. */
    public static @Nullable Project guessCurrentProject(@Nullable JComponent component) {
        return null;
    }
}
