package com.intellij.psi.impl.source.codeStyle;

import com.intellij.lexer.Lexer;
import com.intellij.psi.tree.IElementType;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Function;

/**
 * Stand-in for the IntelliJ Platform's {@code SemanticEditorPosition}: a position among the tokens of an
 * editor's text, each token seen as the {@link SyntaxElement} the language maps it to.
 */
public class SemanticEditorPosition {

    /** A language-neutral kind of token seen by a line indent provider. */
    public interface SyntaxElement {
    }

    private record Token(@Nullable SyntaxElement element, int start, int end) {
    }

    private final CharSequence text;
    private final List<Token> tokens = new ArrayList<>();
    private int index;

    /** The position at the token that holds {@code offset} (the last token when the offset is at the end). */
    public SemanticEditorPosition(@NotNull CharSequence text, @NotNull Lexer lexer, int offset,
                                  @NotNull Function<IElementType, SyntaxElement> mapper) {
        this.text = text;
        // The whole text is lexed once up front; the platform walks the editor highlighter's
        // iterator instead.
        for (lexer.start(text); lexer.getTokenType() != null; lexer.advance()) {
            tokens.add(new Token(mapper.apply(lexer.getTokenType()), lexer.getTokenStart(), lexer.getTokenEnd()));
        }
        index = tokens.size();
        for (int i = 0; i < tokens.size(); i++) {
            if (offset < tokens.get(i).end()) {
                index = i;
                break;
            }
        }
    }

    private SemanticEditorPosition(@NotNull SemanticEditorPosition other) {
        this.text = other.text;
        this.tokens.addAll(other.tokens);
        this.index = other.index;
    }

    public @NotNull SemanticEditorPosition copy() {
        return new SemanticEditorPosition(this);
    }

    public void moveBefore() {
        index = Math.max(-1, index - 1);
    }

    public void moveAfter() {
        index = Math.min(tokens.size(), index + 1);
    }

    /** Moves before the white space and comments at the position. */
    public void moveBeforeOptionalMix(@NotNull SyntaxElement @NotNull ... elements) {
        while (isAtAnyOf(elements)) {
            moveBefore();
        }
    }

    public boolean isAt(@NotNull SyntaxElement element) {
        return !isAtEnd() && tokens.get(index).element() == element;
    }

    public boolean isAtAnyOf(@NotNull SyntaxElement @NotNull ... elements) {
        return !isAtEnd() && Arrays.asList(elements).contains(tokens.get(index).element());
    }

    /** True before the first token or after the last. */
    public boolean isAtEnd() {
        return index < 0 || index >= tokens.size();
    }

    public int getStartOffset() {
        return isAtEnd() ? (index < 0 ? 0 : text.length()) : tokens.get(index).start();
    }
}
