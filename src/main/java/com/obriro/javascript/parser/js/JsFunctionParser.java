/*
 * Parses JavaScript functions on an IntelliJ PsiBuilder: function expressions and declarations,
 * parameter lists, bodies and arrow functions, each closed on a marker with a stub element type.
 * Entry points open one marker and parse an attribute list first (export, async, get/set).
 * doParseFunction then reads the keyword, an optional `*`, the name, the parameters, an optional
 * type and the body. Flags for the parse travel as builder user data, passed with a key and value
 * to JsParseUtil.runUserDataSafe around each nested step. Arrow functions are detected by scans
 * that mark the builder and roll back, so deciding consumes no tokens.
 */
package com.obriro.javascript.parser.js;

import com.obriro.javascript.JsKeywordSets;
import com.obriro.javascript.lexer.JsTokenType;
import com.obriro.javascript.parser.JsParseUtil;
import com.obriro.javascript.parser.ts.TsFunctionParser;
import com.obriro.javascript.psi.JsPsiBundle;
import com.obriro.javascript.psi.JsPsiUtil;
import com.obriro.javascript.psi.js.JsModifiers;
import com.obriro.javascript.psi.js.stubs.JsAggregateElementTypes;
import com.obriro.javascript.psi.js.stubs.JsStubElementTypes;
import com.obriro.javascript.util.JsUtil;
import com.intellij.lang.PsiBuilder;
import com.intellij.openapi.util.Key;
import com.intellij.psi.tree.IElementType;
import com.intellij.util.Producer;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * 函数解析器
 */
public class JsFunctionParser<T extends JsParser> extends JsCodeFragmentParser<T> {

    /**
     * User-data keys read while parsing. IS_EMPTY_METHOD_KEY changes body handling in
     * doParseFunction, and IS_GENERATOR_FUNCTION_KEY is given true when `*` follows the `function`
     * keyword.
     */
    public static final Key<Boolean> IS_ASYNC_FUNCTION_KEY = Key.create("is.async.function");
    public static final Key<Boolean> IS_EMPTY_METHOD_KEY = Key.create("is.empty.method");
    public static final Key<Boolean> IS_GENERATOR_FUNCTION_KEY = Key.create("is.generator.function");

    protected JsFunctionParser(T parser) {
        super(parser);
    }

    /**
     * EXPRESSION allows an unnamed function. PROPERTY never consumes the `function` keyword and
     * lets get/set take a property name. DECLARATION is the only context that asks
     * getFunctionElementType for the non-expression type.
     */
    public enum BaseContext {EXPRESSION, PROPERTY, DECLARATION}

    //函数表达式
    public boolean parseFunction() {
        // The marker opens before the attribute list, so the finished function node also spans
        // modifiers such as export or async.
        PsiBuilder.Marker mark = builder.mark();
        parseArgumentList();
        boolean parsed = parseFunction(BaseContext.EXPRESSION, mark);
        return parsed;
    }

    public boolean parseFunction(BaseContext baseContext, @NotNull PsiBuilder.Marker marker) {
        return JsParseUtil.runUserDataSafe(() -> doParseFunction(baseContext, marker),
                builder, IS_ASYNC_FUNCTION_KEY, builder.getUserData(IS_ASYNC_FUNCTION_KEY));
    }

    public boolean doParseFunction(BaseContext baseContext, @NotNull PsiBuilder.Marker marker) {
        // One-element arrays let the lambda below update these values. keywordFlag stays true when
        // no `function` keyword was consumed, as in method shorthand. errorsFlag starts true and
        // is cleared by any failure, so it ends up as the success result.
        boolean[] keywordFlag = {true};
        boolean generatorFlag = false;
        boolean[] errorsFlag = {true};
        // In PROPERTY context the keyword is left alone. After `function`, a `*` marks a
        // generator, as in `function* g() {}`.
        if (builder.getTokenType() == JsTokenType.FUNCTION_KEYWORD && baseContext != BaseContext.PROPERTY) {
            builder.advanceLexer();
            keywordFlag[0] = false;
            if (builder.getTokenType() == JsTokenType.MULT) {
                builder.advanceLexer();
                generatorFlag = true;
            }
        }
        // The rest of the parse runs with the generator key and generatorFlag, so nested code can
        // see whether this function is a generator.
        return JsParseUtil.runUserDataSafe(() -> {
            // A missing name only fails outside EXPRESSION context; see parseFunctionName.
            if (!parseFunctionName(keywordFlag[0], baseContext)) {
                builder.error(JsPsiBundle.message("function.name.expected"));
                errorsFlag[0] = false;
            }
            boolean isExpression = baseContext == BaseContext.EXPRESSION || baseContext == BaseContext.PROPERTY;
            boolean parseResult = parseArgumentList(isExpression);
            errorsFlag[0] &= parseResult;
            parser.getReferenceParser().doParseType();
            // When the key is unset, a body is always parsed. When it is set, `;` ends the
            // function with no body, and `{` is an error if the value is true. Without a keyword,
            // an arrow followed by a body is accepted only when the value is false.
            Boolean isEmptyMethod = builder.getUserData(IS_EMPTY_METHOD_KEY);
            if (isEmptyMethod != null) {
                if (builder.getTokenType() == JsTokenType.SEMICOLON) {
                    builder.advanceLexer();
                } else if (builder.getTokenType() == JsTokenType.LBRACE) {
                    if (isEmptyMethod) {
                        builder.error(JsPsiBundle.message("ambient.declaration.should.have.no.body"));
                        errorsFlag[0] = false;
                    } else {
                        errorsFlag[0] &= parseFunctionBody();
                    }
                } else {
                    if (!isEmptyMethod && keywordFlag[0] && JsAggregateElementTypes.ARROWS.contains(builder.getTokenType())) {
                        builder.advanceLexer();
                        errorsFlag[0] &= parseFunctionBody();
                    }
                }
            } else {
                if (keywordFlag[0] && JsAggregateElementTypes.ARROWS.contains(builder.getTokenType())) {
                    builder.advanceLexer();
                }
                errorsFlag[0] &= parseFunctionBody();
            }
            // The node is completed even when errors were reported, so the caller always gets a
            // function element covering the consumed tokens.
            JsPsiUtil.doneWithDefaultWhitespacesBinders(marker, elementTypeFactory.getFunctionElementType(baseContext != BaseContext.DECLARATION));
            return errorsFlag[0];
        }, builder, IS_GENERATOR_FUNCTION_KEY, generatorFlag);
    }

    /**
     * Tries the get/set form first. Next it accepts a plain identifier, or any keyword or literal
     * when no `function` keyword was read, e.g. a method named `delete`. For `function () {}` in
     * EXPRESSION context it returns true without consuming anything.
     */
    public boolean parseFunctionName(boolean keywordFlag, BaseContext baseContext) {
        if (parseFunctionName(baseContext)) {
            return true;
        } else {
            IElementType tokenType = builder.getTokenType();
            if (JsParseUtil.isIdentifier(tokenType) || keywordFlag && JsKeywordSets.IDENTIFIER_KEYWORDS_AND_LITERALS.contains(tokenType)) {
                parseFunctionName();
                return true;
            } else {
                return baseContext == BaseContext.EXPRESSION;
            }
        }
    }

    /**
     * In PROPERTY context, `get foo` consumes `get`, parses `foo` as a property name and returns
     * true. Otherwise, if the next token can be a name, only `get`/`set` is skipped and false is
     * returned. The caller then parses the following token as the name.
     */
    protected boolean parseFunctionName(BaseContext baseContext) {
        IElementType tokenType = builder.getTokenType();
        if (JsTokenType.GET_SET_KEYWORDS.contains(tokenType) && baseContext != BaseContext.EXPRESSION) {
            IElementType lookAhead = builder.lookAhead(1);
            if (baseContext == BaseContext.PROPERTY && JsParseUtil.isPropertyName(lookAhead)) {
                builder.advanceLexer();
                parser.getExpressionParser().parsePropertyName();
                return true;
            }
            if (JsKeywordSets.IDENTIFIER_KEYWORDS_AND_LITERALS.contains(lookAhead)) {
                builder.advanceLexer();
            }
        }
        return false;
    }

    /**
     * Keywords and literals go through the expression parser's property-name parsing, while other
     * tokens are just consumed.
     */
    public void parseFunctionName() {
        IElementType tokenType = builder.getTokenType();
        if (JsKeywordSets.IDENTIFIER_KEYWORDS_AND_LITERALS.contains(tokenType)) {
            parser.getExpressionParser().doParsePropertyName(tokenType);
        } else {
            builder.advanceLexer();
        }
    }

    /**
     * Parses the parenthesised parameter list after the reference parser's attribute list. When
     * `(` is missing, an empty parameter-list node is still made if mode is false. Returns false
     * on a missing `(` or any parameter error.
     */
    public boolean parseArgumentList(boolean mode) {
        if (!parser.getReferenceParser().parseArgumentList()) return false;
        if (builder.getTokenType() != JsTokenType.LPAR) {
            builder.error(JsPsiBundle.message("lparenth.expected"));
            if (!mode) {
                createPsi(() -> {
                }, getParameterListElementType());
            }
            return false;
        }
        PsiBuilder.Marker marker = builder.mark();
        builder.advanceLexer();
        boolean hasErrors = false;
        boolean first = true;
        // The first parameter needs no comma. A comma directly before `)` ends the list, so `(a,
        // b,)` is accepted. A missing comma reports one error and stops the loop.
        while (builder.getTokenType() != JsTokenType.RPAR) {
            if (first) {
                first = false;
            } else {
                if (builder.getTokenType() != JsTokenType.COMMA) {
                    builder.error(JsPsiBundle.message("comma.or.rparenth.expected"));
                    hasErrors = true;
                    break;
                }
                builder.advanceLexer();
                if (builder.getTokenType() == JsTokenType.RPAR) break;
            }
            // Each parameter gets its own marker, which parseArgument either completes or drops.
            PsiBuilder.Marker parameterMarker = builder.mark();
            // In TypeScript the TS parser's attribute list is parsed inside the parameter marker,
            // before the name.
            if (isTs()) {
                ((TsFunctionParser) (parser.functionParser)).parseTsAttributeList();
            }
            // `...` marks a rest parameter. Stray `.` or `..` tokens get one error, are skipped,
            // and the parameter is still parsed.
            if (builder.getTokenType() == JsTokenType.DOT_DOT_DOT) {
                builder.advanceLexer();
            } else if (builder.getTokenType() == JsTokenType.DOT || builder.getTokenType() == JsTokenType.DOT_DOT) {
                builder.error(JsPsiBundle.message("parameter.name.expected"));
                while (builder.getTokenType() == JsTokenType.DOT || builder.getTokenType() == JsTokenType.DOT_DOT) {
                    builder.advanceLexer();
                }
                hasErrors = true;
            }
            hasErrors |= !parseArgument(parameterMarker);
        }
        // `)` is consumed only if present, so after a comma error the list node closes at the
        // current token.
        JsPsiUtil.advanceLexerIfMatchesGetTokenType(builder, JsTokenType.RPAR);
        marker.done(getParameterListElementType());
        return !hasErrors;
    }

    /**
     * Handles three forms: a named parameter with optional symbol, type and default; a
     * destructuring pattern at `[` or `{`; and anything else as an error. Only the error form
     * returns false. A bad default value is reported but still counts as success.
     */
    public boolean parseArgument(PsiBuilder.Marker mark) {
        boolean success = true;
        IElementType tokenType = builder.getTokenType();
        if (JsParseUtil.isArgumentName(tokenType, false, isTs())) {
            builder.advanceLexer();
            parseOptionalSymbol();
            parser.getReferenceParser().doParseType();
            if (builder.getTokenType() == JsTokenType.EQ) {
                builder.advanceLexer();
                if (!parser.getExpressionParser().parseAssignment(true)) {
                    builder.error(JsPsiBundle.message("expression.expected"));
                }
            }
            mark.done(getParameterElementType());
        } else if (JsTokenType.isNoneOf(tokenType, JsTokenType.LBRACKET, JsTokenType.LBRACE)) {
            builder.error(JsPsiBundle.message("formal.parameter.name.expected"));
            success = false;
            // In the error form, a default value after `=` or a type annotation is consumed. The
            // marker is then dropped, so no parameter node is produced.
            if (builder.getTokenType() != JsTokenType.EQ) {
                parser.getReferenceParser().doParseType();
            } else {
                builder.advanceLexer();
                parser.getExpressionParser().parseAssignment(true);
            }
            mark.drop();
        } else { // lexer is at '[' or at '{'
            // Destructuring patterns are built by the expression parser, which picks the element
            // type the marker is completed with.
            mark.done(parser.getExpressionParser().doParseDestructuringRestOperator(getParameterElementType(), true, true));
        }
        return success;
    }

    public boolean parseFunctionBody() {
        return parser.getStatementParser().parseBlock(JsStatementParser.BaseContext.FUNCTION);
    }

    /**
     * The empty-method key is passed with its current value around the whole declaration parse.
     */
    public void parseFunctionDeclaration() {
        JsParseUtil.runUserDataSafe(() -> {
            PsiBuilder.Marker marker = builder.mark();
            parseArgumentList();
            parseFunction(BaseContext.DECLARATION, marker);
        }, builder, IS_EMPTY_METHOD_KEY, builder.getUserData(IS_EMPTY_METHOD_KEY));
    }

    public boolean parseArrowFunction() {
        // Opened before the async modifier, so the rollback in the inner parseArrowFunction also
        // undoes the modifier.
        PsiBuilder.Marker arrowFunctionMarker = builder.mark();
        return JsParseUtil.runUserDataSafe(() -> {
            parseArrowFunctionModifiers();
            return JsParseUtil.runUserDataSafe(() -> parseArrowFunction(arrowFunctionMarker),
                    builder, IS_ASYNC_FUNCTION_KEY, builder.getUserData(IS_ASYNC_FUNCTION_KEY));
        }, builder, IS_GENERATOR_FUNCTION_KEY, builder.getUserData(IS_GENERATOR_FUNCTION_KEY));
    }

    protected void parseArrowFunctionModifiers() {
        // The predicate accepts `(`, any identifier name, or `<` only in TypeScript. `&&` binds
        // tighter than `||`.
        parser.classParser.parseModifiers(new JsModifiers.Single(JsTokenType.ASYNC_KEYWORD), psiBuilder -> {
            IElementType tokenType = psiBuilder.getTokenType();
            return isTs() && tokenType == JsTokenType.LT || tokenType == JsTokenType.LPAR || JsParseUtil.isIdentifierName(tokenType);
        });
    }

    protected boolean parseArrowFunction(@NotNull PsiBuilder.Marker arrowFunctionMarker) {
        IElementType tokenType = builder.getTokenType();
        // `x => ...`: the lone identifier becomes a parameter inside a parameter list made without
        // parentheses.
        if (JsParseUtil.isIdentifier(tokenType) && JsAggregateElementTypes.ARROWS.contains(builder.lookAhead(1))) {
            PsiBuilder.Marker parameterListMarker = builder.mark();
            createPsi(getParameterElementType());
            JsPsiUtil.doneWithDefaultWhitespacesBinders(parameterListMarker, getParameterListElementType());
        } else {
            // Any other form is checked speculatively first. On failure everything since the
            // marker is rolled back and false is returned, leaving the tokens for another parse.
            if (!isArrowFunction()) {
                arrowFunctionMarker.rollbackTo();
                return false;
            }
            parseArgumentList(true);
            parser.getReferenceParser().doParseType();
        }
        IElementType arrowTokenType = builder.getTokenType();
        // A missing arrow is reported, but the node is still completed and true returned, because
        // the parameter list has already been consumed.
        if (JsAggregateElementTypes.ARROWS.contains(arrowTokenType)) {
            builder.advanceLexer();
            parser.getStatementParser().parseBlock(JsStatementParser.BaseContext.ARROW_FUNCTION);
        } else {
            builder.error(JsPsiBundle.message("eqgt.expected"));
        }
        JsPsiUtil.doneWithDefaultWhitespacesBinders(arrowFunctionMarker, elementTypeFactory.getFunctionElementType(true));
        return true;
    }

    /**
     * Goes through parser.getFunctionParser() rather than this instance, so another function
     * parser may handle the parameter list. The results are OR-ed, so true means at least one step
     * returned true.
     */
    protected boolean doParseParameterListAndBody(PsiBuilder.Marker marker, IElementType elementType) {
        boolean advanceLexer = parser.getFunctionParser().parseArgumentList(false);
        advanceLexer |= parser.getReferenceParser().doParseType();
        advanceLexer |= parseFunctionBody();
        JsPsiUtil.doneWithDefaultWhitespacesBinders(marker, elementType);
        return advanceLexer;
    }

    /**
     * The rollback in finally leaves the builder unchanged whatever the result. A leading `<...>`
     * type-parameter list is skipped before the check.
     */
    public boolean isArrowFunction() {
        PsiBuilder.Marker marker = builder.mark();
        try {
            if (builder.getTokenType() == JsTokenType.LT) {
                JsParseUtil.advanceLexerToMatchGt(builder);
            }
            return doIsArrowFunction();
        } finally {
            marker.rollbackTo();
        }
    }

    /**
     * Trace for `(a, b) =>`. Consume `(`, then checkArgumentList scans `a` up to `,` and gives
     * null. The comma is consumed, `b` is scanned up to `)`, and `)` is consumed. The final check
     * finds `=>` and returns true. For `()` followed by `:`, true is returned at once.
     */
    public boolean doIsArrowFunction() {
        if (builder.getTokenType() != JsTokenType.LPAR) return false;
        IElementType lookAhead = builder.lookAhead(1);
        if (!JsParseUtil.isParameter(builder, lookAhead, isTs())) return false;
        builder.advanceLexer();
        argumentsScan:
        {
            if (lookAhead != JsTokenType.RPAR) {
                Boolean flag;
                do {
                    // End of input inside the list falls through to the final arrow check.
                    if (builder.eof()) break argumentsScan;
                    IElementType tokenType = builder.getTokenType();
                    if (tokenType == JsTokenType.RPAR) {
                        builder.advanceLexer();
                        break argumentsScan;
                    }
                    if (tokenType == JsTokenType.COMMA) {
                        // A comma followed directly by `=` decides the question without scanning
                        // further.
                        if (builder.lookAhead(1) == JsTokenType.EQ) return true;
                        builder.advanceLexer();
                    }
                    flag = checkArgumentList();
                    if (flag == null) {
                        continue;
                    }
                    return flag;
                } while (true);
            } else {
                builder.advanceLexer();
                if (builder.getTokenType() == JsTokenType.COLON) return true;
            }
        }
        // After `)`, a return-type annotation must parse before the arrow is checked.
        if (builder.getTokenType() == JsTokenType.COLON && !parser.getReferenceParser().doParseType()) {
            return false;
        }
        return JsAggregateElementTypes.ARROWS.contains(builder.getTokenType());
    }

    /**
     * Scans one parameter up to a top-level `,` or `)`. Bracketed groups are skipped whole, and so
     * are `<...>` groups after a colon. Tokens after `=` belong to the default value and are
     * skipped. Returns null when the parameter gives no verdict, and false when brackets don't
     * balance.
     */
    @Nullable
    public Boolean checkArgumentList() {
        boolean isEquals = false;
        boolean isColon = false;
        while (true) {
            if (builder.eof()) break;
            IElementType tokenType = builder.getTokenType();
            if (JsTokenType.isOneOf(tokenType, JsTokenType.LPAR, JsTokenType.LBRACE, JsTokenType.LBRACE_OR, JsTokenType.LBRACKET)) {
                if (!JsPsiUtil.advanceLexerUntilParenths(builder, false)) return false;
                continue;
            }
            if (isColon) {
                if (tokenType == JsTokenType.LT) {
                    if (!JsPsiUtil.advanceLexerUntilParenths(builder, true)) return false;
                    continue;
                }
            }
            if (tokenType == JsTokenType.COMMA || tokenType == JsTokenType.RPAR) break;
            if (isEquals) {//比如"{ y = 1 =>"
                builder.advanceLexer();
                continue;
            }
            if (tokenType == JsTokenType.EQ) isEquals = true;
            else if (tokenType == JsTokenType.COLON) isColon = true;
            else {
                Boolean threeState = checkArgumentListPart(tokenType, builder, isColon);
                if (threeState != null) return threeState;
            }
            builder.advanceLexer();
        }
        return null;
    }

    /**
     * A `?` before `:`, `,`, `=` or `)` marks an optional parameter and gives true. Before any
     * colon, another `?` gives false, as in `(a ? b : c)`. `@` gives true, and any token besides
     * `...` and identifier names gives false, e.g. `+` in `(a + b)`. After a colon everything is
     * type text and gives null.
     */
    @Nullable
    private static Boolean checkArgumentListPart(IElementType tokenType, PsiBuilder builder, boolean isColon) {
        if (tokenType == JsTokenType.QUEST) {
            IElementType lookAhead = builder.lookAhead(1);
            //x?: z? 或 x?, b? $1? = или  a?)
            if (JsTokenType.isOneOf(lookAhead, JsTokenType.COLON, JsTokenType.COMMA, JsTokenType.EQ, JsTokenType.RPAR))
                return true;
            if (!isColon) return false;
        } else {
            if (!isColon && tokenType == JsTokenType.AT) return true;
            if (!isColon && tokenType != JsTokenType.DOT_DOT_DOT && !JsParseUtil.isIdentifierName(tokenType))
                return false;
        }
        return null;
    }

    /**
     * Builds the attribute-list node even when it is empty, and always returns true. Get/set is
     * taken as a modifier only without export and only when a property name follows, so a function
     * named `get` keeps its name.
     */
    public boolean parseArgumentList() {
        if (builder.getTokenType() == JsTokenType.LBRACKET) {
            //错误语法
            throw JsUtil.unsupportedOperationException();
        }
        PsiBuilder.Marker marker = builder.mark();
        boolean hasExport = false;
        if (builder.getTokenType() == JsTokenType.EXPORT_KEYWORD) {
            hasExport = true;
            builder.advanceLexer();
        }
        JsPsiUtil.advanceLexerIfMatchesGetTokenType(builder, JsTokenType.ASYNC_KEYWORD);
        if (!hasExport && JsTokenType.GET_SET_KEYWORDS.contains(builder.getTokenType())) {
            if (JsParseUtil.isPropertyName(builder.lookAhead(1))) {
                builder.advanceLexer();
            }
        }
        marker.done(elementTypeFactory.getAttributeListElementType());
        return true;
    }

    /**
     * Runs with the async key passed at its current value, as parseFunction does.
     */
    protected boolean parseParameterListAndBody(PsiBuilder.Marker marker, IElementType elementType) {
        return JsParseUtil.runUserDataSafe(() -> doParseParameterListAndBody(marker, elementType),
                builder, IS_ASYNC_FUNCTION_KEY, builder.getUserData(IS_ASYNC_FUNCTION_KEY));
    }

    public void parseFunctionExpressionArgumentList() {
        parseArgumentList();
    }

    /**
     * parseArgument calls this right after the parameter name and before the type annotation.
     */
    public void parseOptionalSymbol() {
        //只在ts中生效
    }

    public IElementType getParameterElementType() {
        return JsStubElementTypes.PARAMETER;
    }

    public IElementType getParameterListElementType() {
        return JsStubElementTypes.PARAMETER_LIST;
    }

    /**
     * A lighter check than isArrowFunction, also rolled back. `<`, `()` and `(...` give true at
     * once. Otherwise identifier names and one bracketed pattern are skipped. Then `,`, `=`, `?`
     * or `:` gives true, and `)` gives true only if an arrow follows. Example: `(a) =>` passes
     * `a`, reaches `)` and finds `=>`.
     */
    public boolean lookAheadIfArrowFunction() {
        PsiBuilder.Marker marker = builder.mark();
        try {
            if (builder.getTokenType() == JsTokenType.LT) return true;
            if (builder.getTokenType() != JsTokenType.LPAR) return false;
            IElementType lookAhead = builder.lookAhead(1);
            if (JsTokenType.isOneOf(lookAhead, JsTokenType.RPAR, JsTokenType.DOT_DOT_DOT)) return true;
            if (!JsParseUtil.isParameter(builder, lookAhead, isTs())) return false;
            builder.advanceLexer();
            boolean passedIdentifiers = tryPassIdentifiers();
            boolean passedParenths = tryPassParenths();
            if (!passedIdentifiers && !passedParenths) return false;
            if (JsTokenType.isOneOf(builder.getTokenType(), JsTokenType.COMMA, JsTokenType.EQ, JsTokenType.QUEST, JsTokenType.COLON)) {
                return true;
            }
            if (builder.getTokenType() == JsTokenType.RPAR) {
                return JsAggregateElementTypes.ARROWS.contains(JsPsiUtil.advanceLexerGetTokenType(builder));
            }
            return false;
        } finally {
            marker.rollbackTo();
        }
    }

    private boolean tryPassIdentifiers() {
        boolean passedIdentifiers = false;
        // Consumes every consecutive identifier name, and reports whether there was at least one.
        while (!builder.eof() && JsParseUtil.isIdentifierName(builder.getTokenType())) {
            builder.advanceLexer();
            passedIdentifiers = true;
        }
        return passedIdentifiers;
    }

    /**
     * Only `{` or `[` is tried. Success is reported only when the matching helper returns
     * Boolean.FALSE, after which one more token is consumed.
     */
    private boolean tryPassParenths() {
        boolean passedParenths = false;
        IElementType matchParenth = null;
        if (builder.getTokenType() == JsTokenType.LBRACE)
            matchParenth = JsTokenType.RBRACE;
        else if (builder.getTokenType() == JsTokenType.LBRACKET)
            matchParenth = JsTokenType.RBRACKET;
        if (matchParenth != null) {
            Boolean state = JsPsiUtil.advanceLexerToMatchParenth(builder, matchParenth);
            if (Boolean.FALSE.equals(state)) {
                builder.advanceLexer();
                passedParenths = true;
            }
        }
        return passedParenths;
    }

}
