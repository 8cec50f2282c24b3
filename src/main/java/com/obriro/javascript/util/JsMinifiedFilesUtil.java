/*
 * Decides whether a JavaScript or TypeScript file looks minified. It rejects directories, invalid
 * files and other file types, accepts any name containing ".min." without reading the content, and
 * otherwise loads the text and passes it to the CSS MinifiedFilesUtil check. That check gets the
 * JS parser definition and the three token sets below. Lexer logging is switched off during the
 * check and switched back on in the finally block.
 */
package com.obriro.javascript.util;

import com.obriro.javascript.JsKeywordSets;
import com.obriro.javascript.JsLanguage;
import com.obriro.javascript.lexer.JsTokenType;
import com.obriro.javascript.lexer.js.JsLexer;
import com.obriro.javascript.lexer.ts.TsxLexer;
import com.obriro.javascript.psi.js.stubs.JsAggregateElementTypes;
import com.intellij.lang.LanguageParserDefinitions;
import com.intellij.lexer.FlexAdapter;
import com.intellij.openapi.diagnostic.LogLevel;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.fileEditor.impl.LoadTextUtil;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.css.MinifiedFilesUtil;
import com.intellij.psi.tree.TokenSet;

import org.jetbrains.annotations.NotNull;

public final class JsMinifiedFilesUtil {
    /**
     * Tokens counted as string content: every literal expression plus the parts of template
     * strings.
     */
    private static final TokenSet STRINGS_TOKEN_SET =
        TokenSet.orSet(JsTokenType.LITERAL_EXPRESSION, TokenSet.create(JsTokenType.STRING_TEMPLATE_PART));

    /**
     * Tokens that need no whitespace after them: operators not in IDENTIFIER_KEYWORDS, all
     * parentheses, identifiers, semicolons, dots and comments. End-of-line comments are left out
     * because the next token has to start on a new line.
     */
    private static final TokenSet NO_WS_REQUIRE_AFTER_TOKEN_SET =
        TokenSet.orSet(TokenSet.andNot(JsTokenType.OPERATIONS, JsKeywordSets.IDENTIFIER_KEYWORDS),
                       TokenSet.orSet(JsAggregateElementTypes.ALL_PARENTHESIS_TOKEN_SET,
                                      TokenSet.create(JsTokenType.ANY_IDENTIFIER, JsTokenType.SEMICOLON, JsTokenType.DOT)),
                       TokenSet.andNot(JsTokenType.JS_COMMENT_BIT_SET, TokenSet.create(JsTokenType.END_OF_LINE_COMMENT)));
    /**
     * Tokens that need no whitespace before them: the after-set plus literals and every comment
     * kind, end-of-line comments included.
     */
    private static final TokenSet NO_WS_REQUIRE_BEFORE_TOKEN_SET =
        TokenSet.orSet(JsTokenType.LITERAL_EXPRESSION, JsTokenType.JS_COMMENT_BIT_SET, NO_WS_REQUIRE_AFTER_TOKEN_SET);

    public static boolean isMinified(@NotNull VirtualFile virtualFile) {
        if (virtualFile.isDirectory() || !virtualFile.isValid() || !TsUtil.isJsOrTsFileType(virtualFile)) {
            return false;
        }

        // For example, "app.min.js" returns true here, and its text is never loaded or lexed.
        if (virtualFile.getName().contains(".min.")) {
            return true;
        }

        try {
            // Lexer log output is switched off so that lexing broken or unusual text during the
            // check does not fill the log.
            Logger.getInstance(FlexAdapter.class).setLevel(LogLevel.OFF);
            Logger.getInstance(JsLexer.class).setLevel(LogLevel.OFF);
            Logger.getInstance(TsxLexer.class).setLevel(LogLevel.OFF);
            return MinifiedFilesUtil.isMinified(LoadTextUtil.loadText(virtualFile),
                                                LanguageParserDefinitions.INSTANCE.forLanguage(JsLanguage.INSTANCE),
                                                NO_WS_REQUIRE_BEFORE_TOKEN_SET, NO_WS_REQUIRE_AFTER_TOKEN_SET, STRINGS_TOKEN_SET);
        }
        catch (Exception ignored) {
            // a file that fails to load or lex is not treated as minified
        }
        finally {
            // The levels are set to WARNING, not to whatever they were before the call, and this
            // runs on both the normal and the exception path.
            Logger.getInstance(FlexAdapter.class).setLevel(LogLevel.WARNING);
            Logger.getInstance(JsLexer.class).setLevel(LogLevel.WARNING);
            Logger.getInstance(TsxLexer.class).setLevel(LogLevel.WARNING);
        }

        // Reached only after the check above threw.
        return false;
    }
}
