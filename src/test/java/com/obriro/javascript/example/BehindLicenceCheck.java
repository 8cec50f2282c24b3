package com.obriro.javascript.example;

import com.intellij.lang.LanguageParserDefinitions;
import com.intellij.lang.PsiBuilder;
import com.intellij.openapi.Disposable;
import com.intellij.psi.tree.IElementType;
import com.obriro.javascript.JsLanguage;
import com.obriro.javascript.JsLanguageBase;
import com.obriro.javascript.TsLanguage;
import com.obriro.javascript.TsxLanguage;
import com.obriro.javascript.parser.js.JsFunctionParser;
import com.obriro.javascript.parser.js.JsParser;
import com.obriro.javascript.parser.js.JsParserDefinition;
import com.obriro.javascript.parser.ts.TsParser;
import com.obriro.javascript.parser.ts.TsParserDefinition;
import com.obriro.javascript.parser.ts.TsxParserDefinition;
import org.jetbrains.annotations.NotNull;

/**
 * Test only: where tests and tries begin behind the licence check. Gives parser definitions whose
 * parsers run JsParser's statement loop without the check, registered ahead of the plug-in's own.
 */
public final class BehindLicenceCheck {
    /**
     * No instances; everything here is static.
     */
    private BehindLicenceCheck() {
    }

    /** Registers the unchecked parser definitions until the disposable is disposed. */
    public static void register(@NotNull Disposable disposable) {
        // Each registration is tied to the disposable and is removed when it is disposed. Being
        // explicit, it comes ahead of the plug-in's own plugin.xml definition for the same
        // language.
        LanguageParserDefinitions.INSTANCE.addExplicitExtension(JsLanguage.INSTANCE, new JsParserDefinition() {
            @Override
            public @NotNull JsParser createParser(@NotNull PsiBuilder builder) {
                // An anonymous subclass is enough for JavaScript, because the language is always
                // JsLanguage.INSTANCE.
                return new JsParser(JsLanguage.INSTANCE, builder) {
                    @Override
                    public void parse(@NotNull IElementType root) {
                        parseUnchecked(this, JsLanguage.INSTANCE, root);
                    }
                };
            }
        }, disposable);
        // TypeScript and TSX share UncheckedTsParser, so the TypeScript statement parsers stay in
        // use. Only the language passed in differs.
        LanguageParserDefinitions.INSTANCE.addExplicitExtension(TsLanguage.INSTANCE, new TsParserDefinition() {
            @Override
            public @NotNull JsParser createParser(@NotNull PsiBuilder builder) {
                return new UncheckedTsParser(TsLanguage.INSTANCE, builder);
            }
        }, disposable);
        LanguageParserDefinitions.INSTANCE.addExplicitExtension(TsxLanguage.INSTANCE, new TsxParserDefinition() {
            @Override
            public @NotNull JsParser createParser(@NotNull PsiBuilder builder) {
                return new UncheckedTsParser(TsxLanguage.INSTANCE, builder);
            }
        }, disposable);
    }

    /**
     * Keeps the language, because parse is given only the root element type.
     */
    private static final class UncheckedTsParser extends TsParser {
        private final JsLanguageBase language;

        UncheckedTsParser(@NotNull JsLanguageBase language, @NotNull PsiBuilder builder) {
            super(language, builder);
            this.language = language;
        }

        @Override
        public void parse(@NotNull IElementType root) {
            parseUnchecked(this, language, root);
        }
    }

    /** JsParser.parse's statement loop, without the licence check. */
    private static void parseUnchecked(@NotNull JsParser parser, @NotNull JsLanguageBase language, @NotNull IElementType root) {
        // The language and async keys are put on the builder before the first statement is parsed,
        // so anything reading them during the loop sees them.
        PsiBuilder builder = parser.getBuilder();
        builder.putUserData(JsParser.JS_LANGUAGE_BASE_KEY, language);
        builder.putUserData(JsFunctionParser.IS_ASYNC_FUNCTION_KEY, true);
        // The root marker is opened before any token and closed after end of file, so the root
        // covers the whole text, including anything skipped below.
        PsiBuilder.Marker rootMarker = builder.mark();
        while (!builder.eof()) {
            int start = builder.getCurrentOffset();
            parser.getStatementParser().parseCodeBlock();
            // If a block parse consumed nothing, the loop would never end. The rest of the file is
            // then passed over unparsed, and it still lands under the root.
            if (builder.getCurrentOffset() == start) {
                JsParser.advanceLexerToEof(builder);
            }
        }
        // Closed only once the lexer is at end of file.
        rootMarker.done(root);
    }

    /** Starts the example behind the licence check: {@code open FILE...} and the other actions. */
    public static void main(String[] args) throws Exception {
        // The finally block disposes the disposable even if start or run throws, which drops the
        // host and the unchecked registrations together.
        Disposable disposable = com.intellij.openapi.util.Disposer.newDisposable();
        try {
            JsExampleHost host = JsExampleHost.start(disposable);
            // Same order as BehindLicenceCheckTestBase.startHost: the host first, then the
            // unchecked parsers.
            register(disposable);
            JsExampleHost.run(host, args);
        } finally {
            com.intellij.openapi.util.Disposer.dispose(disposable);
        }
    }
}
