package com.intellij.codeInsight.daemon.impl.analysis;

/** Stand-in for the IntelliJ Platform's {@code FileHighlightingSetting}: only the value this plug-in returns. */
public enum FileHighlightingSetting {
    SKIP_HIGHLIGHTING
}
