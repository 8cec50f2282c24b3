package com.intellij.codeHighlighting;

/** Stand-in for the IntelliJ Platform's {@code HighlightDisplayLevel}: only the levels this plug-in uses (WARNING is the inspections' default). */
public enum HighlightDisplayLevel {
    ERROR,
    WARNING,
    WEAK_WARNING
}
