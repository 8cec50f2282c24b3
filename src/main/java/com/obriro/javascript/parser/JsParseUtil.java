/*
 * Helpers for a PsiBuilder-driven JavaScript/TypeScript parser: finding line terminators among raw
 * whitespace and comment tokens for semicolon-free statement ends, consuming expected tokens with
 * error reporting, ranking binary operators by precedence, and lookahead tests for identifiers,
 * properties, parameters and `using` declarations. The class keeps no state; every method reads or
 * moves the builder it is given. When a precedence method is called with createMarker set, it also
 * consumes the operator, and in typeland mode it first merges split `>` tokens. The last two
 * methods build a dialect's parser and run parsing with a user-data key temporarily overridden.
 */
package com.obriro.javascript.parser;

import com.obriro.javascript.JsKeywordSets;
import com.obriro.javascript.lexer.JsTokenType;
import com.obriro.javascript.parser.js.JsParser;
import com.obriro.javascript.parser.js.JsParserDefinition;
import com.obriro.javascript.psi.JsPsiBundle;
import com.obriro.javascript.util.JsUtil;
import com.intellij.lang.ASTNode;
import com.intellij.lang.Language;
import com.intellij.lang.LanguageParserDefinitions;
import com.intellij.lang.ParserDefinition;
import com.intellij.lang.PsiBuilder;
import com.intellij.lexer.FlexLexer;
import com.intellij.openapi.util.Key;
import com.intellij.psi.PsiElement;
import com.intellij.psi.tree.IElementType;
import com.intellij.util.Producer;

import java.io.IOException;
import java.util.Iterator;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.annotations.PropertyKey;

public class JsParseUtil {

    /**
     * True when a line break precedes the current token, or the token is `}` or OR_RBRACE, or
     * input has ended (null token); these are the cases where a statement may end without a
     * semicolon.
     */
    public static boolean isNewLineBefore(final PsiBuilder builder) {
        final IElementType elementType = builder.getTokenType();
        return isNewLine(builder, -1) || elementType == JsTokenType.RBRACE || elementType == JsTokenType.OR_RBRACE || elementType == null;
    }

    public static boolean isNewLineAfter(final PsiBuilder builder) {
        return isNewLine(builder, 1);
    }

    public static boolean isNewLine(final PsiBuilder builder, int dx) {
        IElementType elementType = builder.rawLookup(dx);
        while (elementType == JsTokenType.WHITE_SPACE || elementType == JsTokenType.HEREDOC_BOUND || JsTokenType.JS_COMMENT_BIT_SET.contains(elementType)) {
            // A raw token's text runs from its own start up to the start of the next raw token.
            final int tokenStart = builder.rawTokenTypeStart(dx);
            final int tokenEnd = builder.rawTokenTypeStart(dx + 1);
            final CharSequence text = builder.getOriginalText();
            for (int i = tokenStart; i < tokenEnd; ++i) {
                final char ch = text.charAt(i);
                if (ch == '\n' || ch == '\u2028' || ch == '\u2029' || ch == '\r') return true;
            }
            if (dx < 0) {
                dx--;
            } else {
                dx++;
            }
            elementType = builder.rawLookup(dx);
        }
        return false;
    }

    /**
     * On a mismatch, records the bundle message for the error key at the current position without
     * advancing, so the caller can keep parsing.
     */
    public static boolean verifyAndPassTokenType(final PsiBuilder builder, final IElementType elementType, @NonNls @PropertyKey(resourceBundle = "messages.JsPsiBundle") final String error) {
        if (builder.getTokenType() == elementType) {
            builder.advanceLexer();
            return true;
        }
        builder.error(JsPsiBundle.message(error));
        return false;
    }

    public static <T extends PsiElement> T getPsiOrNull(@Nullable ASTNode astNode) {
        return astNode != null ? getPsi(astNode) : null;
    }

    /**
     * The cast is unchecked, so T is whatever the caller expects; a wrong type fails only where
     * the caller uses the result.
     */
    public static <T extends PsiElement> T getPsi(@NotNull ASTNode astNode) {
        return (T) astNode.getPsi();
    }

    public static boolean tryPassTokenType(final PsiBuilder builder, final IElementType elementType) {
        if (builder.getTokenType() == elementType) {
            builder.advanceLexer();
            return true;
        }
        return false;
    }

    /**
     * A `;` is consumed if present; otherwise a preceding line break, `}` or end of input is
     * accepted silently, and anything else records an error without consuming the token.
     */
    public static void tryPassSemicolonOrNewLine(final PsiBuilder builder) {
        if (!tryPassTokenType(builder, JsTokenType.SEMICOLON) && !isNewLineBefore(builder)) {
            builder.error(JsPsiBundle.message("newline.or.semicolon.expected"));
        }
    }

    /**
     * The iterator must begin at `{`, or an exception is thrown. Nesting depth is counted until it
     * returns to zero: `{ { } }` goes 1, 2, 1, 0 and returns true, leaving the iterator just past
     * the matching brace, while `{ {` runs out and returns false.
     */
    public static boolean isMatchRightBrace(Iterator<IElementType> iterator) {
        IElementType elementType = iterator.next();
        if (elementType != JsTokenType.LBRACE) {
            throw JsUtil.unsupportedOperationException();
        }
        for (int count = 1; count > 0; ) {
            if (!iterator.hasNext()) {
                return false;
            }
            elementType = iterator.next();
            if (elementType == JsTokenType.LBRACE) {
                ++count;
            } else if (elementType == JsTokenType.RBRACE) {
                --count;
            }
        }
        return true;
    }

    /**
     * Precondition: the current token is `<`. Tokens are consumed up to and including the `>` that
     * balances it, counting nested `<`. For `< A < B > >`, the count goes 1, 2, 1, 0. Unbalanced
     * input stops at end of file.
     */
    public static void advanceLexerToMatchGt(final PsiBuilder builder) {
        assert builder.getTokenType() == JsTokenType.LT;
        builder.advanceLexer();
        int count = 1;
        while (!builder.eof()) {
            final IElementType elementType = builder.getTokenType();
            builder.advanceLexer();
            if (elementType == JsTokenType.LT) {
                ++count;
            } else if (elementType == JsTokenType.GT) {
                --count;
                if (count == 0) {
                    break;
                }
            }
        }
    }

    /**
     * Returns a precedence level (higher binds tighter) or -1 when the current token does not
     * continue a binary expression. In typeland mode, `as` and `satisfies` rank 6, the same level
     * as relational operators, and split `>` sequences are checked before the general table.
     */
    public static int getBinaryExpressionPriority(final PsiBuilder builder, final boolean isInitialization, final boolean createMarker, final boolean isTypelandParser) {
        if (isTypelandParser) {
            final IElementType sign = builder.getTokenType();
            if (sign == JsTokenType.AS_KEYWORD || sign == JsTokenType.SATISFIES_KEYWORD) {
                // A 'as' B
                // A 'as' 'const'
                // A 'satisfies' B
                if (isNewLineBefore(builder)) return -1;
                if (createMarker) {
                    builder.advanceLexer();
                }
                return 6;
            }
            int gtPriority = createGtXyzMarkerAndGetBinaryExpressionPriority(builder, createMarker);
            if (gtPriority > 0) {
                return gtPriority;
            }
            return doGetBinarySignPriority(builder, isInitialization, createMarker);
        } else {
            return doGetBinarySignPriority(builder, isInitialization, createMarker);
        }
    }

    /**
     * Joins `>` tokens that are adjacent raw tokens, so no whitespace lies between them: `> >`
     * becomes GTGT and a further `>` makes GTGTGT, both at shift priority 7, and `> =` becomes GE
     * at relational priority 6. Without createMarker, only the priority is reported and nothing is
     * consumed. A return of -1 tells the caller to fall back to the general table.
     */
    public static int createGtXyzMarkerAndGetBinaryExpressionPriority(@NotNull PsiBuilder builder, boolean createMarker) {
        final IElementType tokenType = builder.getTokenType();
        if (tokenType == JsTokenType.GT && builder.rawLookup(1) == JsTokenType.GT) {
            if (createMarker) {
                // Collapsing the marker turns the consumed tokens into a single leaf of the
                // combined type.
                final PsiBuilder.Marker marker = builder.mark();
                builder.advanceLexer();
                builder.advanceLexer();
                if (builder.getTokenType() == JsTokenType.GT) {
                    builder.advanceLexer();
                    marker.collapse(JsTokenType.GTGTGT);
                } else {
                    marker.collapse(JsTokenType.GTGT);
                }
            }
            return 7;
        }
        if (tokenType == JsTokenType.GT && builder.rawLookup(1) == JsTokenType.EQ) {
            if (createMarker) {
                final PsiBuilder.Marker geMarker = builder.mark();
                builder.advanceLexer();
                builder.advanceLexer();
                geMarker.collapse(JsTokenType.GE);
            }
            return 6;
        }
        return -1;
    }

    /**
     * Levels: 0 for `||` and `??`, 1 for `&&`, 2 for OR and PIPE, 3 for `^`, 4 for `&`, 5 for
     * equality, 6 for relational, 7 for shift, 8 for additive and 9 for multiplicative.
     */
    public static int doGetBinarySignPriority(final PsiBuilder builder, final boolean isInitialization, final boolean createMarker) {
        int priority = -1;
        final IElementType operator = builder.getTokenType();
        if ((operator == JsTokenType.OROR) || (operator == JsTokenType.QUEST_QUEST)) {
            priority = 0;
        } else if (operator == JsTokenType.ANDAND) {
            priority = 1;
        } else if (operator == JsTokenType.OR || operator == JsTokenType.PIPE) {
            priority = 2;
        } else if (operator == JsTokenType.XOR) {
            priority = 3;
        } else if (operator == JsTokenType.AND) {
            priority = 4;
        } else if (JsTokenType.EQUALITY_OPERATIONS.contains(operator)) {
            priority = 5;
        } else if (JsTokenType.RELATIONAL_OPERATIONS.contains(operator) && (isInitialization || builder.getTokenType() != JsTokenType.IN_KEYWORD)) {
            priority = 6;
        } else if (JsTokenType.SHIFT_OPERATIONS.contains(operator)) {
            priority = 7;
        } else if (JsTokenType.ADDITIVE_OPERATIONS.contains(operator)) {
            priority = 8;
        } else if (JsTokenType.MULTIPLICATIVE_OPERATIONS.contains(operator)) {
            priority = 9;
        }
        // Only a recognised operator is consumed, so a -1 result leaves the builder unmoved.
        if (createMarker && priority != -1) {
            builder.advanceLexer();
        }
        return priority;
    }


    /**
     * Accepts plain and private identifiers, plus the keywords in IDENTIFIER_ONLY_KEYWORDS.
     */
    public static boolean isIdentifier(IElementType elementType) {
        if (elementType == JsTokenType.IDENTIFIER || elementType == JsTokenType.PRIVATE_IDENTIFIER) {
            return true;
        }
        // Keywords that may also serve as identifiers
        return JsKeywordSets.IDENTIFIER_ONLY_KEYWORDS.contains(elementType);
    }

    public static boolean isIdentifierName(IElementType elementType) {
        return JsKeywordSets.IDENTIFIER_KEYWORDS.contains(elementType);
    }

    public static boolean isPropertyName(final IElementType elementType) {
        // A property name is any token in IDENTIFIER_KEYWORDS_AND_LITERALS or `[`, which opens a
        // computed name.
        return JsTokenType.isOneOf(elementType, JsKeywordSets.IDENTIFIER_KEYWORDS_AND_LITERALS, JsTokenType.LBRACKET);
    }

    public static boolean isProperty(final IElementType elementType) {
        // Adds `.`, DOT_DOT, `...`, `*` and `@` to the tokens accepted by isPropertyName.
        return isPropertyName(elementType) || JsTokenType.isOneOf(elementType, JsTokenType.DOT, JsTokenType.DOT_DOT, JsTokenType.DOT_DOT_DOT, JsTokenType.MULT, JsTokenType.AT);
    }

    /*
     * True when a line break follows and the next token starts a property name
     * that is not followed by '=' or ':'.
     */
    public static boolean isProperty(PsiBuilder builder, IElementType elementType, IElementType nextElementType) {
        if (!isNewLineAfter(builder)) return false;
        if (isPropertyName(elementType)) {
            return JsTokenType.isNoneOf(nextElementType, JsTokenType.EQ, JsTokenType.COLON);
        }

        return false;
    }


    /**
     * Matches either `function` alone or the sequence `async function`.
     */
    public static boolean isFunction(PsiBuilder builder) {
        return builder.getTokenType() == JsTokenType.FUNCTION_KEYWORD
                || JsTokenType.isTokenSequence(builder, JsTokenType.ASYNC_KEYWORD, JsTokenType.FUNCTION_KEYWORD);
    }

    /**
     * `this` counts as a name only in TypeScript mode; keyword names are allowed only when
     * reservedWordsAllowed is set.
     */
    public static boolean isArgumentName(final IElementType type, boolean reservedWordsAllowed, boolean parsingTypeScriptMode) {
        return (parsingTypeScriptMode && type == JsTokenType.THIS_KEYWORD)
                || isIdentifier(type)
                || reservedWordsAllowed && isIdentifierName(type);
    }

    /**
     * The tokens after elementType are read at lookAhead(2) and, after `async`, at lookAhead(3).
     * Outcomes: `async` before `(` or `*` is false; `)`, `...`, `[` and `{` are true; any ordinary
     * name is true; `class` is true unless `{` follows; `function`, or `async function`, is false
     * when followed by a name, `(` or `*`, and true otherwise.
     */
    public static boolean isParameter(PsiBuilder builder, IElementType elementType, boolean parsingTypeScriptMode) {
        if (elementType == JsTokenType.ASYNC_KEYWORD
                && !JsTokenType.isNoneOf(builder.lookAhead(2), JsTokenType.LPAR, JsTokenType.MULT)) {
            return false;
        }
        // Tokens that always start a parameter list
        if (JsTokenType.isOneOf(elementType,
                JsTokenType.RPAR, JsTokenType.DOT_DOT_DOT,  // may legally start with `...`
                JsTokenType.LBRACKET, JsTokenType.LBRACE
        )) return true;

        // isIdentifierName includes keywords
        if (!isArgumentName(elementType, true, parsingTypeScriptMode)) {
            return false;
        }
        int offset = 2;
        boolean notReservedWord = false;
        if (JsTokenType.isNoneOf(elementType, JsTokenType.CLASS_KEYWORD, JsTokenType.FUNCTION_KEYWORD)) {
            // `async` counts as a plain name unless `function` follows it
            if (elementType != JsTokenType.ASYNC_KEYWORD) {
                notReservedWord = true;
            } else {
                // Steps past `async` so the later checks apply to the `function` keyword and the
                // token after it.
                elementType = builder.lookAhead(offset++);
                if (elementType != JsTokenType.FUNCTION_KEYWORD) {
                    notReservedWord = true;
                }
            }
        }
        if (notReservedWord) {
            return true;
        }
        final IElementType nextElementType = builder.lookAhead(offset);
        if (elementType != JsTokenType.FUNCTION_KEYWORD) {
            // Only `class` reaches this point; `class {` is treated as starting a class body.
            return nextElementType != JsTokenType.LBRACE;
        }
        // A function keyword followed by a name, '(' or '*' starts a function, not a parameter
        if (!isIdentifier(nextElementType)) {
            return JsTokenType.isNoneOf(nextElementType, JsTokenType.LPAR, JsTokenType.MULT);
        }
        return false;
    }

    @SuppressWarnings("SameReturnValue")
    public static boolean isGeneric(FlexLexer lexer, boolean typescriptMode) throws IOException {
        throw JsUtil.unsupportedOperationException();
    }

    /**
     * @param elementType     : Current token type
     * @param nextElementType : Token following the current one
     * @param builder         : Builder
     * @param offset          : Raw lookup offset checked for a line break
     * @return True for a `using` keyword not followed by a line break or `await`
     */
    public static boolean isUsing(IElementType elementType, IElementType nextElementType, @NotNull PsiBuilder builder, int offset) {
        return elementType == JsTokenType.USING_KEYWORD && !isNewLine(builder, offset) && nextElementType != JsTokenType.AWAIT_KEYWORD;
    }

    public static boolean isAwaitUsing(@NotNull PsiBuilder builder) {
        // Matches `await using` with no line break after `await` and with the token after `using`
        // not being `await`.
        return builder.getTokenType() == JsTokenType.AWAIT_KEYWORD && !isNewLine(builder, 1) && isUsing(builder.lookAhead(1), builder.lookAhead(2), builder, 2);
    }

    @NotNull
    public static JsParser createParser(PsiBuilder psi, Language dialect) {
        final ParserDefinition parserDefinition =
                LanguageParserDefinitions.INSTANCE.forLanguage(dialect);
        if (!(parserDefinition instanceof JsParserDefinition jsParserDefinition)) {
            throw JsUtil.unsupportedOperationException();
        }
        return jsParserDefinition.createParser(psi);
    }

    public static <K> void runUserDataSafe(@NotNull Runnable parse, @NotNull PsiBuilder builder, @NotNull Key<K> key, K value) {
        // Wraps the Runnable as a Producer that returns null, so both overloads share one
        // save-and-restore path.
        runUserDataSafe(() -> {
            parse.run();
            return null;
        }, builder, key, value);
    }

    /**
     * Sets the key for the duration of parse and then restores the previous value, including null,
     * even if parse throws. Nested calls therefore unwind correctly: if the outer call sets true
     * and an inner call sets false, the key reads true again once the inner call returns.
     */
    public static <T, K> T runUserDataSafe(@NotNull Producer<T> parse, @NotNull PsiBuilder builder, @NotNull Key<K> key, K value) {
        final K oldValue = builder.getUserData(key);
        try {
            builder.putUserData(key, value);
            return parse.produce();
        } finally {
            builder.putUserData(key, oldValue);
        }
    }
}
