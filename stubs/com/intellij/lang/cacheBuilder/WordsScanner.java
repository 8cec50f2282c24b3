package com.intellij.lang.cacheBuilder;

/** Stand-in for the IntelliJ Platform's {@code WordsScanner}: the plug-in only names the type. */
public interface WordsScanner {
}
