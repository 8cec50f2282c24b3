package com.intellij.codeInsight.daemon.impl;

/** Stand-in for the IntelliJ Platform's {@code HighlightInfoFilter}: this plug-in only creates empty arrays of it. */
public interface HighlightInfoFilter {
}
