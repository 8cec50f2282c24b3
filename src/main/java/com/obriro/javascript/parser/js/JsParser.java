/*
 * Builds the syntax tree for a JavaScript file by handing the token stream to a set of cooperating
 * sub-parsers (statements, expressions, declarations, functions, classes, types, XML), each
 * constructed with a back-reference to this parser. Parsing runs only after a token passes
 * PluginVerificationService; otherwise the text is closed under one flat root node. The builder is
 * wrapped in PsiBuilderFacade, which wraps every later marker in MarkerFacade and tracks it. After
 * parsing, parse() checks those tracked markers. If any was never completed, dropped or otherwise
 * used, or if parsing threw or stalled, the tree is rolled back to a single flat root node so the
 * builder never receives a broken marker structure.
 */
package com.obriro.javascript.parser.js;

import com.obriro.javascript.JsLanguageBase;
import com.obriro.javascript.parser.ts.TsTypeParser;
import com.obriro.javascript.pro.JsProUtil;
import com.obriro.pro.api.PluginVerificationService;
import com.intellij.lang.ASTNode;
import com.intellij.lang.ITokenTypeRemapper;
import com.intellij.lang.LighterASTNode;
import com.intellij.lang.PsiBuilder;
import com.intellij.lang.SyntaxTreeBuilder;
import com.intellij.lang.WhitespaceSkippedCallback;
import com.intellij.lang.WhitespacesAndCommentsBinder;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.progress.ProcessCanceledException;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Key;
import com.intellij.openapi.util.NlsContexts;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.tree.TokenSet;
import com.intellij.util.diff.FlyweightCapableTreeStructure;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class JsParser {
    /**
     * User-data key under which parse() stores the language base in the builder, so sub-parsers
     * reading the builder can find it.
     */
    public static final Key<JsLanguageBase> JS_LANGUAGE_BASE_KEY = Key.create("JS_LANGUAGE_BASE_KEY");
    private static final Logger LOG = Logger.getInstance(JsParser.class);

    /**
     * May be null; it is stored in the builder as is, so readers of JS_LANGUAGE_BASE_KEY must
     * handle null.
     */
    @Nullable
    private final JsLanguageBase jsLanguageBase;
    /**
     * Always the PsiBuilderFacade created in the constructor, never the caller's builder; parse()
     * relies on this when it casts back to the facade.
     */
    protected final PsiBuilder builder;
    protected JsDeclarationParser<? extends  JsParser> declarationParser;
    protected JsExpressionParser<? extends JsParser> expressionParser;
    protected JsStatementParser<? extends JsParser> statementParser;
    protected JsFunctionParser<? extends JsParser> functionParser;
    protected JsClassParser<? extends JsParser> classParser;
    protected JsTypeParser<? extends JsParser> referenceParser;
    protected JsXmlParser<? extends JsParser> xmlParser;

    /**
     * Every sub-parser receives this parser, so they share one builder and can reach each other
     * through the getters. The reference parser is a TsTypeParser.
     */
    public JsParser(@Nullable JsLanguageBase jsLanguageBase, final PsiBuilder builder) {
        this.builder = new PsiBuilderFacade(builder);
        this.jsLanguageBase = jsLanguageBase;
        this.declarationParser = new JsDeclarationParser<>(this);
        this.expressionParser = new JsExpressionParser<>(this);
        this.statementParser = new JsStatementParser<>(this);
        this.functionParser = new JsFunctionParser<>(this);
        this.classParser = new JsClassParser<>(this);
        this.referenceParser = new TsTypeParser<>(this);
        this.xmlParser = new JsXmlParser<>(this);
    }


    public void parse(@NotNull IElementType root) {
        // User data is set before the root marker exists so every sub-parser sees it from the
        // first token; the async-function flag starts as true.
        builder.putUserData(JS_LANGUAGE_BASE_KEY, jsLanguageBase);
        builder.putUserData(JsFunctionParser.IS_ASYNC_FUNCTION_KEY, true);
        // This is the facade's first mark() call, so it becomes the root marker and is not added
        // to the tracked list.
        PsiBuilder.Marker rootMarker = builder.mark();

        // Without a verified token the whole text becomes a single flat root node
        String token = JsProUtil.generateToken();
        PluginVerificationService pluginVerificationService = PluginVerificationService.getInstance();
        String secret = pluginVerificationService.check(token);
        // Reaching the end of input before done() makes the root cover the whole text.
        if (!Objects.equals(JsProUtil.verifyToken(secret, token), token )){
            advanceLexerToEof(builder);
            rootMarker.done(root);
            return;
        }

        // Set when a sub-parser throws, or when a pass consumes no input.
        boolean hasError = false;
        while (!builder.eof()) {
            int start = this.builder.getCurrentOffset();
            // Each iteration parses one code block from the current position until the lexer
            // reaches end of file.
            try {
                this.getStatementParser().parseCodeBlock();
            } catch (ProcessCanceledException e) {
                // A cancelled parse is handed on, as the platform asks.
                throw e;
            } catch (Throwable e) {
                // Any other failure, including Errors, is logged and ends the loop instead of
                // reaching the caller.
                LOG.warn("Parsing failed; the file falls back to a flat tree", e);
                hasError = true;
                break;
            }
            // A pass that consumed no characters would loop forever at the same offset, so it is
            // treated as a failure.
            if (this.builder.getCurrentOffset() == start) {
                hasError = true;
                break;
            }
        }

        // Fall back to a flat tree if parsing failed or left a marker neither completed nor dropped
        if (hasError || ((PsiBuilderFacade) builder).isUntouchedNotRootMarker()) {
            // The rollback throws away every node built so far; the returned marker starts again
            // at offset zero.
            rootMarker = rollbackAndRemark(rootMarker);
        }

        rootMarker.done(root);
    }

    /**
     * Skips every remaining token without creating nodes, so any marker finished afterwards spans
     * to end of input.
     */
    public static void advanceLexerToEof(PsiBuilder builder) {
        while (!builder.eof()) {
            builder.advanceLexer();
        }
    }

    @NotNull
    private PsiBuilder.Marker rollbackAndRemark(PsiBuilder.@NotNull Marker rootMarker) {
        rootMarker.rollbackTo();
        rootMarker = builder.mark();
        advanceLexerToEof(builder);
        return rootMarker;
    }

    public PsiBuilder getBuilder() {
        return builder;
    }

    public JsDeclarationParser<? extends JsParser> getDeclarationParser() {
        return declarationParser;
    }

    public JsExpressionParser<? extends JsParser> getExpressionParser() {
        return expressionParser;
    }

    public JsStatementParser<? extends JsParser> getStatementParser() {
        return statementParser;
    }

    public JsFunctionParser<? extends JsParser> getFunctionParser() {
        return functionParser;
    }

    public JsClassParser<? extends JsParser> getClassParser() {
        return classParser;
    }

    public JsTypeParser<? extends JsParser> getReferenceParser() {
        return referenceParser;
    }

    public JsXmlParser<? extends JsParser> getXmlParser() {
        return xmlParser;
    }

    /**
     * Delegates every builder operation unchanged except mark(), which wraps the returned marker
     * so later use of it can be observed.
     */
    public final static class PsiBuilderFacade implements PsiBuilder {
        private final PsiBuilder builder;
        /**
         * Holds every marker made after the root, in creation order. Entries are never removed, so
         * the list grows by one for each mark() call during a parse.
         */
        private final List<PsiBuilder.Marker> notRootMarkers = new ArrayList<>();
        /**
         * Goes true on the first mark() call and stays true.
         */
        private boolean isRootMarkerCreated = false;


        public PsiBuilderFacade(final PsiBuilder builder) {
            this.builder = builder;
        }

        /**
         * True when at least one tracked marker has had none of its methods called. For example, a
         * sub-parser calls mark(), then returns without done() or drop(). Markers returned by
         * precede() are raw builder markers and are not in this list.
         */
        public boolean isUntouchedNotRootMarker() {
            return notRootMarkers.stream().map(it -> (MarkerFacade) it).anyMatch(MarkerFacade::isUntouched);
        }

        @Override
        public Project getProject() {
            return builder.getProject();
        }

        @NotNull
        @Override
        public ASTNode getTreeBuilt() {
            return builder.getTreeBuilt();
        }

        @NotNull
        @Override
        public FlyweightCapableTreeStructure<LighterASTNode> getLightTree() {
            return builder.getLightTree();
        }

        @NotNull
        @Override
        public CharSequence getOriginalText() {
            return builder.getOriginalText();
        }

        @Override
        public void advanceLexer() {
            builder.advanceLexer();
        }

        @Nullable
        @Override
        public IElementType getTokenType() {
            return builder.getTokenType();
        }

        @Override
        public void setTokenTypeRemapper(@Nullable ITokenTypeRemapper remapper) {
            builder.setTokenTypeRemapper(remapper);
        }

        @Override
        public void remapCurrentToken(@NotNull IElementType iElementType) {
            builder.remapCurrentToken(iElementType);
        }

        @Override
        public void setWhitespaceSkippedCallback(@Nullable WhitespaceSkippedCallback whitespaceSkippedCallback) {
            builder.setWhitespaceSkippedCallback(whitespaceSkippedCallback);
        }

        @Nullable
        @Override
        public IElementType lookAhead(int i) {
            return builder.lookAhead(i);
        }

        @Nullable
        @Override
        public IElementType rawLookup(int i) {
            return builder.rawLookup(i);
        }

        @Override
        public int rawTokenTypeStart(int i) {
            return builder.rawTokenTypeStart(i);
        }

        @Override
        public int rawTokenIndex() {
            return builder.rawTokenIndex();
        }

        @NonNls
        @Nullable
        @Override
        public String getTokenText() {
            return builder.getTokenText();
        }

        @Override
        public void rawAdvanceLexer(int modifier) {
            builder.rawAdvanceLexer(modifier);
        }

        @Override
        public int getCurrentOffset() {
            return builder.getCurrentOffset();
        }

        @NotNull
        @Override
        public Marker mark() {
            // The wrapper is what callers hold; the wrapped builder only sees the raw marker.
            Marker marker = new MarkerFacade(builder.mark());
            // The first marker is the root one; only later markers are tracked
            if (isRootMarkerCreated) {
                notRootMarkers.add(marker);
            }
            isRootMarkerCreated = true;
            return marker;
        }

        @Override
        public void error(@NlsContexts.ParsingError @NotNull String s) {
            builder.error(s);
        }

        @Override
        public boolean eof() {
            return builder.eof();
        }

        @Override
        public void setDebugMode(boolean debugMode) {
            builder.setDebugMode(debugMode);
        }

        @Override
        public void enforceCommentTokens(@NotNull TokenSet tokenSet) {
            builder.enforceCommentTokens(tokenSet);
        }

        @Nullable
        @Override
        public LighterASTNode getLatestDoneMarker() {
            return builder.getLatestDoneMarker();
        }

        @Override
        public @NotNull List<? extends Production> getProductions() {
            return builder.getProductions();
        }

        @Override
        public boolean isWhitespaceOrComment(@NotNull IElementType iElementType) {
            return builder.isWhitespaceOrComment(iElementType);
        }

        @Nullable
        @Override
        public <T> T getUserData(@NotNull Key<T> key) {
            return builder.getUserData(key);
        }

        @Override
        public <T> void putUserData(@NotNull Key<T> key, @Nullable T t) {
            builder.putUserData(key, t);
        }

        @Nullable
        @Override
        public <T> T getUserDataUnprotected(@NotNull Key<T> key) {
            return builder.getUserDataUnprotected(key);
        }

        @Override
        public <T> void putUserDataUnprotected(@NotNull Key<T> key, @Nullable T t) {
            builder.putUserDataUnprotected(key, t);
        }
    }

    /**
     * Wraps one builder marker. Each operation first clears the untouched flag, then forwards to
     * the wrapped marker.
     */
    private static final class MarkerFacade implements PsiBuilder.Marker {
        private final PsiBuilder.Marker myMarker;

        /**
         * Starts true. Any call that completes, drops, rolls back, precedes, reports an error or
         * sets binders makes it false for good.
         */
        private boolean isUntouched = true;

        /**
         * Hands the wrapped builder the marker it created itself rather than the wrapper; markers
         * that are not wrappers are passed as they are.
         */
        private static PsiBuilder.Marker unwrap(SyntaxTreeBuilder.Marker marker) {
            return marker instanceof MarkerFacade ? ((MarkerFacade) marker).myMarker : (PsiBuilder.Marker) marker;
        }

        @Override
        public @NotNull PsiBuilder.Marker precede() {
            this.isUntouched = false;
            return myMarker.precede();
        }

        public void doneBefore(@NotNull IElementType type, SyntaxTreeBuilder.Marker before) {
            this.isUntouched = false;
            myMarker.doneBefore(type, unwrap(before));
        }

        public void doneBefore(@NotNull IElementType type, SyntaxTreeBuilder.Marker before, @NlsContexts.ParsingError @NotNull String errorMessage) {
            this.isUntouched = false;
            // Routes to the PsiBuilder.Marker overload below, which does the unwrapping and error
            // placement.
            doneBefore(type, (PsiBuilder.Marker) before, errorMessage);
        }

        public void errorBefore(@NlsContexts.ParsingError @NotNull String message, SyntaxTreeBuilder.Marker before) {
            this.isUntouched = false;
            myMarker.errorBefore(message, unwrap(before));
        }

        @Override
        public void drop() {
            this.isUntouched = false;
            myMarker.drop();
        }

        @Override
        public void rollbackTo() {
            this.isUntouched = false;
            myMarker.rollbackTo();
        }

        @Override
        public void done(@NotNull IElementType iElementType) {
            this.isUntouched = false;
            myMarker.done(iElementType);
        }

        @Override
        public void collapse(@NotNull IElementType iElementType) {
            this.isUntouched = false;
            myMarker.collapse(iElementType);
        }

        @Override
        public void error(@NlsContexts.ParsingError @NotNull String s) {
            this.isUntouched = false;
            myMarker.error(s);
        }

        @Override
        public void setCustomEdgeTokenBinders(@Nullable WhitespacesAndCommentsBinder left, @Nullable WhitespacesAndCommentsBinder right) {
            this.isUntouched = false;
            myMarker.setCustomEdgeTokenBinders(left, right);
        }

        @Override
        public void doneBefore(@NotNull IElementType iElementType, @NotNull PsiBuilder.Marker marker) {
            this.isUntouched = false;
            myMarker.doneBefore(iElementType, unwrap(marker));
        }

        /**
         * Records the message as an error element placed just ahead of the given marker, through a
         * marker preceding it, then closes this marker before that same marker.
         */
        public void doneBefore(@NotNull IElementType iElementType, @NotNull PsiBuilder.Marker marker, @NlsContexts.ParsingError @NotNull String s) {
            this.isUntouched = false;
            PsiBuilder.Marker before = unwrap(marker);
            before.precede().errorBefore(s, before);
            myMarker.doneBefore(iElementType, before);
        }

        @Override
        public void errorBefore(@NlsContexts.ParsingError @NotNull String s, @NotNull PsiBuilder.Marker marker) {
            this.isUntouched = false;
            myMarker.errorBefore(s, unwrap(marker));
        }

        public MarkerFacade(final PsiBuilder.Marker myMarker) {
            this.myMarker = myMarker;
        }

        public boolean isUntouched() {
            return isUntouched;
        }
    }
}
