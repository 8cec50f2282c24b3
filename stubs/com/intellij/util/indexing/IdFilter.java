package com.intellij.util.indexing;

/** Stand-in for the IntelliJ Platform's {@code IdFilter}: the plug-in only passes it on. */
public abstract class IdFilter {
}
