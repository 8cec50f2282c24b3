package com.intellij.codeInspection;

/** Stand-in for the IntelliJ Platform's {@code ProblemHighlightType}: only the types this plug-in uses. */
public enum ProblemHighlightType {
    GENERIC_ERROR_OR_WARNING,
    GENERIC_ERROR,
    WEAK_WARNING,
    LIKE_UNUSED_SYMBOL,
    LIKE_UNKNOWN_SYMBOL
}
