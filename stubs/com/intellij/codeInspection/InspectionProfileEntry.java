package com.intellij.codeInspection;

import com.intellij.codeHighlighting.HighlightDisplayLevel;
import com.intellij.codeInspection.options.OptPane;
import org.jdom.Element;
import org.jetbrains.annotations.NotNull;

/** Stand-in for the IntelliJ Platform's {@code InspectionProfileEntry}: only the members this plug-in's inspections call or override. */
public abstract class InspectionProfileEntry {
    private static final String INSPECTION_SUFFIX = "Inspection";

    /** The class name without a trailing "Inspection". */
    public static @NotNull String getShortName(@NotNull String className) {
        return className.endsWith(INSPECTION_SUFFIX)
                ? className.substring(0, className.length() - INSPECTION_SUFFIX.length())
                : className;
    }

    public @NotNull String getShortName() {
        return getShortName(getClass().getSimpleName());
    }

    public @NotNull String getGroupDisplayName() {
        return "";
    }

    public String @NotNull [] getGroupPath() {
        return new String[]{getGroupDisplayName()};
    }

    public boolean isEnabledByDefault() {
        return false;
    }

    public @NotNull HighlightDisplayLevel getDefaultLevel() {
        return HighlightDisplayLevel.WARNING;
    }

    public @NotNull OptPane getOptionsPane() {
        return OptPane.pane();
    }

    /** Reads the inspection's saved options; no settings are stored outside the IDE. */
    public void readSettings(@NotNull Element node) {
    }
}
