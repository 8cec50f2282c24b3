package com.intellij.lexer;

/** Stand-in for the IntelliJ Platform's {@code TokenIterator}: this plug-in only names the type. */
public interface TokenIterator {
}
