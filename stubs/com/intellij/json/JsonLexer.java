package com.intellij.json;

import com.intellij.lexer.LexerBase;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.TokenType;
import com.intellij.psi.tree.IElementType;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Stand-in for the IntelliJ Platform's {@code JsonLexer}: a plain hand-written lexer of JSON with comments.
 * Splits JSON text into punctuation, strings, numbers, words, comments and white space.
 */
public final class JsonLexer extends LexerBase {
    private CharSequence buffer = "";
    private int bufferEnd;
    private int tokenStart;
    private int tokenEnd;
    private @Nullable IElementType tokenType;

    @Override
    public void start(@NotNull CharSequence buffer, int startOffset, int endOffset, int initialState) {
        this.buffer = buffer;
        this.bufferEnd = endOffset;
        this.tokenEnd = startOffset;
        advance();
    }

    @Override
    public int getState() {
        return 0;
    }

    @Override
    public @Nullable IElementType getTokenType() {
        return tokenType;
    }

    @Override
    public int getTokenStart() {
        return tokenStart;
    }

    @Override
    public int getTokenEnd() {
        return tokenEnd;
    }

    @Override
    public void advance() {
        tokenStart = tokenEnd;
        if (tokenStart >= bufferEnd) {
            tokenType = null;
            return;
        }
        char c = buffer.charAt(tokenStart);
        int end = tokenStart + 1;
        switch (c) {
            case '{' -> tokenType = JsonElementTypes.L_CURLY;
            case '}' -> tokenType = JsonElementTypes.R_CURLY;
            case '[' -> tokenType = JsonElementTypes.L_BRACKET;
            case ']' -> tokenType = JsonElementTypes.R_BRACKET;
            case ',' -> tokenType = JsonElementTypes.COMMA;
            case ':' -> tokenType = JsonElementTypes.COLON;
            case '"', '\'' -> {
                // An unterminated string ends at the line's end.
                while (end < bufferEnd && buffer.charAt(end) != c && buffer.charAt(end) != '\n') {
                    end += buffer.charAt(end) == '\\' && end + 1 < bufferEnd ? 2 : 1;
                }
                end = Math.min(end < bufferEnd && buffer.charAt(end) == c ? end + 1 : end, bufferEnd);
                // Single- and double-quoted strings both become STRING, unlike the platform's
                // lexer, which tells the two quote styles apart.
                tokenType = JsonElementTypes.STRING;
            }
            case '/' -> {
                if (end < bufferEnd && buffer.charAt(end) == '/') {
                    while (end < bufferEnd && buffer.charAt(end) != '\n') end++;
                    tokenType = JsonElementTypes.LINE_COMMENT;
                } else if (end < bufferEnd && buffer.charAt(end) == '*') {
                    end = StringUtil.indexOf(buffer, "*/", end + 1, bufferEnd);
                    end = end < 0 ? bufferEnd : end + 2;
                    tokenType = JsonElementTypes.BLOCK_COMMENT;
                } else {
                    tokenType = TokenType.BAD_CHARACTER;
                }
            }
            default -> {
                if (Character.isWhitespace(c)) {
                    while (end < bufferEnd && Character.isWhitespace(buffer.charAt(end))) end++;
                    tokenType = TokenType.WHITE_SPACE;
                } else if (c == '-' || c == '+' || Character.isDigit(c)) {
                    while (end < bufferEnd && isNumberPart(buffer.charAt(end), buffer.charAt(end - 1))) end++;
                    tokenType = JsonElementTypes.NUMBER;
                } else if (Character.isJavaIdentifierStart(c)) {
                    while (end < bufferEnd && Character.isJavaIdentifierPart(buffer.charAt(end))) end++;
                    tokenType = switch (buffer.subSequence(tokenStart, end).toString()) {
                        case "true" -> JsonElementTypes.TRUE;
                        case "false" -> JsonElementTypes.FALSE;
                        case "null" -> JsonElementTypes.NULL;
                        default -> JsonElementTypes.IDENTIFIER;
                    };
                } else {
                    tokenType = TokenType.BAD_CHARACTER;
                }
            }
        }
        tokenEnd = end;
    }

    private static boolean isNumberPart(char c, char previous) {
        return Character.isDigit(c) || c == '.' || c == 'e' || c == 'E'
            || ((c == '-' || c == '+') && (previous == 'e' || previous == 'E'));
    }

    @Override
    public @NotNull CharSequence getBufferSequence() {
        return buffer;
    }

    @Override
    public int getBufferEnd() {
        return bufferEnd;
    }
}
