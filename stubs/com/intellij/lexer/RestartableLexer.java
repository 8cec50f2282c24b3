package com.intellij.lexer;

import org.jetbrains.annotations.NotNull;

/** Stand-in for the IntelliJ Platform's {@code RestartableLexer}: only the members this plug-in implements. */
public interface RestartableLexer {
    int getStartState();

    boolean isRestartableState(int state);

    void start(@NotNull CharSequence buffer, int startOffset, int endOffset, int initialState, TokenIterator tokenIterator);
}
