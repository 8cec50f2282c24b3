package com.intellij.lang.annotation;

import org.jetbrains.annotations.NotNull;

/** Stand-in for the IntelliJ Platform's {@code HighlightSeverity}: a named severity. */
public class HighlightSeverity {
    public static final HighlightSeverity INFORMATION = new HighlightSeverity("INFORMATION");

    private final String myName;

    public HighlightSeverity(@NotNull String name) {
        myName = name;
    }

    public @NotNull String getName() {
        return myName;
    }

    @Override
    public String toString() {
        return myName;
    }
}
