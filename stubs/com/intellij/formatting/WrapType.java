package com.intellij.formatting;

/** Stand-in for the IntelliJ Platform's {@code WrapType}: the wrap policies this plug-in uses. */
public enum WrapType {
    ALWAYS,
    NORMAL,
    CHOP_DOWN_IF_LONG,
    NONE
}
