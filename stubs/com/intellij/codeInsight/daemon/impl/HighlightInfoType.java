/*
 * This stub is a class with a public constructor, whereas the platform's HighlightInfoType is an
 * interface implemented by HighlightInfoTypeImpl.
 */
package com.intellij.codeInsight.daemon.impl;

import com.intellij.lang.annotation.HighlightSeverity;
import org.jetbrains.annotations.NotNull;

/** Stand-in for the IntelliJ Platform's {@code HighlightInfoType}: a named highlight type with its severity. */
public class HighlightInfoType {
    public static final HighlightSeverity SYMBOL_TYPE_SEVERITY = new HighlightSeverity("SYMBOL_TYPE_SEVERITY");
    public static final HighlightInfoType INFORMATION = new HighlightInfoType("INFORMATION", HighlightSeverity.INFORMATION);

    private final String myName;
    private final HighlightSeverity mySeverity;

    public HighlightInfoType(@NotNull String name, @NotNull HighlightSeverity severity) {
        myName = name;
        mySeverity = severity;
    }

    public @NotNull HighlightSeverity getSeverity() {
        return mySeverity;
    }

    @Override
    public String toString() {
        return myName;
    }
}
