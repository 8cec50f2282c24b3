/*
 * Adds to FlexLexer and RestartableLexer the start-state, state-clearing and restartability hooks
 * that JsMergingLexerAdapter calls; the token-iterator start does nothing unless it is overridden.
 */
package com.obriro.javascript.lexer;

import com.intellij.lexer.FlexLexer;
import com.intellij.lexer.RestartableLexer;
import com.intellij.lexer.TokenIterator;

import org.jetbrains.annotations.NotNull;

public interface JsRestartableFlexLexer extends FlexLexer, RestartableLexer {

  int getStartState();

  void clearState();

  boolean isRestartableState(int state);

  default void start(@NotNull CharSequence buffer, int startOffset, int endOffset, int initialState, TokenIterator tokenIterator) {
  }
}
