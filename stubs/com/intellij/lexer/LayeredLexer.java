package com.intellij.lexer;

import org.jetbrains.annotations.NotNull;

/** Stand-in for the IntelliJ Platform's {@code LayeredLexer}: no layers are registered, so it lexes with its base lexer. */
public class LayeredLexer extends DelegateLexer {
    public LayeredLexer(@NotNull Lexer baseLexer) {
        super(baseLexer);
    }
}
