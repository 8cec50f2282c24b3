/*
 * Parses JavaScript statements, blocks and module import/export declarations on an IntelliJ
 * PsiBuilder and tags each construct with PSI element types. parseCodeBlock and parseStatement
 * look at the current token and hand off to one method per statement kind. Nested bodies re-enter
 * through doParseCodeBlock, and expressions, functions, classes, declarations and types go to the
 * sibling parsers reached through parser. Each construct opens a marker before its first token and
 * closes it with done, drop, rollbackTo or collapse, so inner markers must close before outer
 * ones. Shared state lives in builder user data: IS_CODE_BLOCK, IS_EMPTY_METHOD_KEY and the
 * language under JS_LANGUAGE_BASE_KEY.
 */
package com.obriro.javascript.parser.js;

import com.obriro.javascript.JsLanguage;
import com.obriro.javascript.JsLanguageBase;
import com.obriro.javascript.lexer.JsTokenType;
import com.obriro.javascript.parser.JsParseUtil;
import com.obriro.javascript.psi.JsPsiBundle;
import com.obriro.javascript.psi.JsPsiUtil;
import com.obriro.javascript.psi.js.stubs.JsElementType;
import com.obriro.javascript.psi.js.stubs.JsStubElementTypes;
import com.obriro.javascript.util.JsUtil;
import com.intellij.lang.PsiBuilder;
import com.intellij.openapi.util.Key;
import com.intellij.openapi.util.Ref;
import com.intellij.psi.tree.IElementType;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.jetbrains.annotations.NotNull;

@SuppressWarnings("unchecked")
public class JsStatementParser<T extends JsParser> extends JsCodeFragmentParser<T> {
    /**
     * Builder user-data flag set by parseCodeBlockDeep while it parses a block body;
     * parseStatement reads it to decide whether a stray closing brace may be skipped.
     */
    public static final Key<Boolean> IS_CODE_BLOCK = Key.create("is.code.block");

    protected JsStatementParser(T parser) {
        super(parser);
    }


    /**
     * Entry point for one statement-list item. Function declarations are tried first, then import
     * and export when module syntax is enabled. Anything else, including an export that
     * parseExportStatement declines, goes to doParseCodeBlock.
     */
    public void parseCodeBlock() {
        JsFunctionParser<?> jsFunctionParser = parser.getFunctionParser();
        if (JsParseUtil.isFunction(builder)) {
            jsFunctionParser.parseFunctionDeclaration();
            return;
        }
        boolean withModuleImportExports = withModuleImportExports();
        IElementType tokenType = builder.getTokenType();
        if (withModuleImportExports) {
            if(tokenType == JsTokenType.IMPORT_KEYWORD){
                // Only the next token is checked, so `import x from 'm'` becomes an import
                // statement while `import(...)` and `import.meta` fall through to expression
                // parsing.
                IElementType lookAhead = builder.lookAhead(1);
                // import(...) 与 import.xxx 属于表达式，不作为导入语句
                if (JsTokenType.isNoneOf(lookAhead, JsTokenType.LPAR,JsTokenType.DOT) ) {
                    parseImportStatement();
                    return;
                }
            }  if (tokenType == JsTokenType.EXPORT_KEYWORD && parseExportStatement()) {
                return;
            }
        }
        doParseCodeBlock();
    }

    /**
     * Overridable hook that every nested statement body (if, loops, labels, case bodies) goes
     * through, so a subclass can change statement parsing in one place.
     */
    protected void doParseCodeBlock() {
        parseStatement();
    }

    protected void parseStatement() {
        // Start offset, kept so the fallback at the end can tell whether any token was consumed.
        int currentOffset = builder.getCurrentOffset();
        IElementType tokenType = builder.getTokenType();
        //解析选择语法
        if (tokenType == JsTokenType.IF_KEYWORD) {
            parseIfStatement();
            return;
        }
        //switch语法
        if (tokenType == JsTokenType.SWITCH_KEYWORD) {
            parseSwitchStatement();
            return;
        }
        //解析循环
        if (tokenType == JsTokenType.FOR_KEYWORD) {
            parseForStatement();
            return;
        }
        if (tokenType == JsTokenType.WHILE_KEYWORD) {
            parseWhileStatement();
            return;
        }
        if (tokenType == JsTokenType.DO_KEYWORD) {
            parseDoStatement();
            return;
        }
        //parse直接跳转
        if (tokenType == JsTokenType.BREAK_KEYWORD) {
            parseBreakStatement();
            return;
        }
        if (tokenType == JsTokenType.CONTINUE_KEYWORD) {
            parseContinueStatement();
            return;
        }
        if (tokenType == JsTokenType.RETURN_KEYWORD) {
            parseReturnStatement();
            return;
        }
        //解析异常
        if (tokenType == JsTokenType.TRY_KEYWORD) {
            parseTryStatement();
            return;
        }
        if (tokenType == JsTokenType.THROW_KEYWORD) {
            parseThrowStatement();
            return;
        }
        //解析语句块
        if (tokenType == JsTokenType.LBRACE) {
            parseBlock();
            return;
        }
        if (tokenType == JsTokenType.DEBUGGER_KEYWORD) {
            parseDebuggerStatement();
            return;
        }
        //解析表达式
        if (tokenType == null) {
            builder.error(JsPsiBundle.message("statement.expected"));
            return;
        }
        // A yield at statement start is parsed as an expression statement.
        if (tokenType == JsTokenType.YIELD_KEYWORD) {
            parseExpression();
            return;
        }
        if (tokenType == JsTokenType.SEMICOLON) {
            parseEmptyStatement();
            return;
        }
        if (tokenType == JsTokenType.WITH_KEYWORD) {
            parseWithStatement();
            return;
        }
        JsFunctionParser<?> functionParser = parser.getFunctionParser();
        //变量声明
        if (JsTokenType.isOneOf(tokenType, JsTokenType.IDENTIFIER, JsTokenType.AT) || isModifier(tokenType)) {
            PsiBuilder.Marker marker = builder.mark();
            // The lambda's boolean says whether the statement is finished. The current
            // IS_EMPTY_METHOD_KEY value is passed to runUserDataSafe together with the key.
            boolean parsed = JsParseUtil.runUserDataSafe(() -> {
                if (!functionParser.parseArgumentList()) {
                    marker.rollbackTo();
                    return false;
                }
                // Input that ends right after the prefix keeps what was parsed and counts as done.
                if (builder.eof()) {
                    marker.drop();
                    return true;
                }
                IElementType declarationTokenType = builder.getTokenType();
                if (JsTokenType.VAR_CONST_LET_MODIFIERS.contains(declarationTokenType)) {
                    doParseVariableDeclarationStatement(marker, false);
                    return true;
                }
                if (parseTsTypeImportModuleEnum(marker)) {
                    return true;
                }
                if (JsTokenType.isOneOf(declarationTokenType, JsTokenType.CLASS_KEYWORD, JsTokenType.INTERFACE_KEYWORD)) {
                    parser.getClassParser().parse(marker);
                    return true;
                }
                if (declarationTokenType == JsTokenType.FUNCTION_KEYWORD) {
                    functionParser.parseFunction(JsFunctionParser.BaseContext.DECLARATION, marker);
                    return true;
                }
                // Clears IS_EMPTY_METHOD_KEY before the non-declaration fallbacks below.
                builder.putUserData(JsFunctionParser.IS_EMPTY_METHOD_KEY, null);
                if (tokenType == JsTokenType.IDENTIFIER) {
                    marker.rollbackTo();
                } else if (builder.getTokenType() == JsTokenType.COLON_COLON) {
                    marker.rollbackTo();
                    return parseExpression();
                } else {
                    builder.error(JsPsiBundle.message("declaration.expected"));
                    marker.drop();
                }
                return false;
            }, builder, JsFunctionParser.IS_EMPTY_METHOD_KEY, builder.getUserData(JsFunctionParser.IS_EMPTY_METHOD_KEY));
            if (parsed) {
                return;
            }
        } else if (JsTokenType.isOneOf(tokenType, JsTokenType.CLASS_KEYWORD, JsTokenType.INTERFACE_KEYWORD)) {
            // Classes and interfaces with no modifiers still get an empty attribute-list node as
            // their first child.
            parser.getClassParser().parse(getEmptyAttributeList());
            return;
        } else if (JsTokenType.VAR_CONST_LET_MODIFIERS.contains(tokenType) ||
                JsParseUtil.isUsing(tokenType, builder.lookAhead(1), builder, 1) ||
                JsParseUtil.isAwaitUsing(builder)) {
            doParseVariableDeclarationStatement(getEmptyAttributeList(), false);
            return;
        }
        //块函数
        if (JsParseUtil.isFunction(builder)) {
            functionParser.parseFunctionDeclaration();
            return;
        }
        //标签声明
        if (JsParseUtil.isIdentifier(tokenType)) {
            // Tries `name:` as a label. The identifier is consumed, and if no colon follows, the
            // marker is rolled back and cleared so createPsi builds no node and the expression
            // path below starts again from the identifier. For example, `a ? b : c` rolls back,
            // while `outer: for (...)` labels the loop parsed by doParseCodeBlock.
            boolean parsed = createPsi(ref -> {
                builder.advanceLexer();
                if (builder.getTokenType() != JsTokenType.COLON) {
                    //处理 const a ? a.b : a.c 语法
                    ref.get().rollbackTo();
                    ref.set(null);
                    return false;
                }
                builder.advanceLexer(); // advance colon
                doParseCodeBlock();
                return true;
            }, JsElementType.LABEL_STATEMENT);
            if (parsed) {
                return;
            }
        }

        // Last resort. A bare `function` that isFunction rejected, or a failed expression, reports
        // an error. If no token was consumed, one token is skipped so callers looping over
        // statements keep moving. The exception is a `}` inside a block body (IS_CODE_BLOCK set):
        // it is left for the enclosing loop to close the block.
        if (tokenType == JsTokenType.FUNCTION_KEYWORD || !parseExpression()) {
            builder.error(JsPsiBundle.message("statement.expected"));
            if (builder.getCurrentOffset() == currentOffset) {
                if (builder.getTokenType() != JsTokenType.RBRACE || builder.getUserData(IS_CODE_BLOCK) == null) {
                    builder.advanceLexer();
                }
            }
        }

    }


    /**
     * An else-if chain is built as nested IF_STATEMENT nodes. Each `else if` opens a new marker
     * inside the previous one, and the earlier markers wait in markers. For `if (a) x; else if (b)
     * y; else z;` the list holds m1 and m2 is the current marker. m2 is closed first, then m1,
     * which matches the inner-before-outer order that PsiBuilder requires.
     */
    private void parseIfStatement() {
        List<PsiBuilder.Marker> markers = new ArrayList<>();
        PsiBuilder.Marker marker;
        while (true) {
            marker = builder.mark();
            doParseIfStatement();
            doParseCodeBlock();
            if (builder.getTokenType() != JsTokenType.ELSE_KEYWORD) {
                break;
            } else {
                builder.advanceLexer();  // advance else
                if (builder.getTokenType() != JsTokenType.IF_KEYWORD) {
                    doParseCodeBlock();
                    break;
                } else {
                    markers.add(marker);
                }
            }
        }
        // else if 链按从内到外的顺序结束
        marker.done(JsElementType.IF_STATEMENT);
        if (!markers.isEmpty()) {
            markers.reversed().forEach(ifMarker -> {
                ifMarker.done(JsElementType.IF_STATEMENT);
            });
        }
    }

    /**
     * Consumes `if` and the parenthesised condition but not the body, so callers choose how to
     * parse the branch.
     */
    public void doParseIfStatement() {
        builder.advanceLexer();  // advance if

        parser.getExpressionParser().parseExpressionInParenth();
    }

    private void parseForStatement() {
        PsiBuilder.Marker marker = builder.mark();
        // The flag from the header decides between FOREACH_STATEMENT and FOR_STATEMENT after the
        // body is parsed.
        boolean isForEach = doParseForStatement();
        doParseCodeBlock();
        marker.done(isForEach ? JsElementType.FOREACH_STATEMENT : JsElementType.FOR_STATEMENT);
    }


    private void parseWhileStatement() {
        PsiBuilder.Marker marker = builder.mark();
        builder.advanceLexer();  // advance while

        parser.getExpressionParser().parseExpressionInParenth();
        doParseCodeBlock();
        marker.done(JsElementType.WHILE_STATEMENT);
    }

    /**
     * @return true for "foreach" statement
     */
    public boolean doParseForStatement() {
        builder.advanceLexer();  // advance for

        // Skips an optional `each` or `await` after `for`, so `for await (x of xs)` reaches the
        // parenthesised header.
        JsPsiUtil.advanceLexerIfMatches(builder, JsTokenType.EACH_KEYWORD, JsTokenType.AWAIT_KEYWORD);
        return parseForStatementCondition();
    }

    /**
     * @return true for "foreach" statement
     */
    protected boolean parseForStatementCondition() {
        // Parses the header up to and including `)`. A var/let/const/using initializer is parsed
        // with initializeRequired true, which leaves the separator to this method. The next token
        // picks the form: `;` gives the classic three-part loop, and `in`/`of` gives a for-each,
        // which is the only case that returns true. For example, `(let k in o)` returns true, `(i
        // = 0; i < n; i++)` returns false, and `(x)` reports that `in` or `;` is expected.
        JsParseUtil.verifyAndPassTokenType(builder, JsTokenType.LPAR, "lparenth.expected");
        IElementType tokenType = builder.getTokenType();
        boolean isUsingOrAwaitUsing = JsParseUtil.isUsing(tokenType, builder.lookAhead(1), builder, 1) || JsParseUtil.isAwaitUsing(builder);
        boolean initializerParsed;
        if (JsTokenType.VAR_CONST_LET_MODIFIERS.contains(tokenType) || isUsingOrAwaitUsing) {
            parseVariableDeclarationStatement(getEmptyAttributeList());
            initializerParsed = true;
        } else {
            // When no initializer expression parses, initializerParsed is false. That only matters
            // for the in/of form, which then reports a missing left-hand side.
            initializerParsed = parser.getExpressionParser().doParseExpression(false);
        }

        boolean result = false;
        if (builder.getTokenType() == JsTokenType.SEMICOLON) {
            builder.advanceLexer();
            parser.getExpressionParser().doParseExpression();
            if (builder.getTokenType() == JsTokenType.SEMICOLON) {
                builder.advanceLexer(); // advance ;
            } else {
                builder.error(JsPsiBundle.message("semicolon.expected"));
            }
            parser.getExpressionParser().doParseExpression();
        } else if (builder.getTokenType() == JsTokenType.IN_KEYWORD || builder.getTokenType() == JsTokenType.OF_KEYWORD) {
            result = true;
            if (!initializerParsed) {
                builder.error(JsPsiBundle.message("hand.side.expression.or.variable.declaration.expected.before.in"));
            }
            // `using` declarations are accepted before `of` but reported before `in`.
            if (isUsingOrAwaitUsing && builder.getTokenType() == JsTokenType.IN_KEYWORD) {
                builder.error(JsPsiBundle.message("using.is.not.allowed.in.forin.loop"));
            }
            builder.advanceLexer();
            parser.getExpressionParser().parseExpression();
        } else {
            builder.error(JsPsiBundle.message("in.or.semicolon.expected"));
        }

        JsParseUtil.verifyAndPassTokenType(builder, JsTokenType.RPAR, "rparenth.expected");

        return result;
    }

    /**
     * Returns an open marker placed before an empty attribute-list node. createPsi with an empty
     * body produces that node at the current position with no tokens. The caller finishes the
     * marker around the declaration that follows.
     */
    protected PsiBuilder.Marker getEmptyAttributeList() {
        PsiBuilder.Marker marker = builder.mark();
        createPsi(() -> {

        }, elementTypeFactory.getAttributeListElementType());
        return marker;
    }

    private void parseReturnStatement() {
        PsiBuilder.Marker marker = builder.mark();
        builder.advanceLexer();

        // A line break right after `return` ends the statement, so the next line is not taken as
        // the returned value.
        if (!JsParseUtil.isNewLineBefore(builder)) {
            parser.getExpressionParser().doParseExpression();
        }
        JsParseUtil.tryPassSemicolonOrNewLine(builder);

        marker.done(JsStubElementTypes.RETURN_STATEMENT);
    }

    public void parseBlock() {
        parseBlock(BaseContext.CODE_BLOCK);
    }

    /**
     * Returns whether a complete braced block with a matching `}` was found, or whether an
     * expression body was accepted.
     */
    public boolean parseBlock(@NotNull BaseContext type) {
        return doParseBlock(type);
    }

    /**
     * When no `{` is present, only function and arrow contexts may fall back to a single
     * assignment expression as the body. Everywhere else the marker is rolled back and `{` is
     * reported missing.
     */
    private boolean doParseBlock(BaseContext baseContext) {
        PsiBuilder.Marker marker = builder.mark();

        if (builder.getTokenType() != JsTokenType.LBRACE) {
            boolean isFunctionOrArrow = baseContext == BaseContext.ARROW_FUNCTION || baseContext == BaseContext.FUNCTION;
            if (isFunctionOrArrow && parser.getExpressionParser().parseAssignment(true)) {
                marker.drop();
                return true;
            } else {
                marker.rollbackTo();
                builder.error(JsPsiBundle.message("lbrace.expected"));
                return false;
            }
        }
        // The block's tokens are not parsed here. The raw token stream is scanned to the matching
        // `}`, all those tokens are skipped, and the marker is collapsed into a single CODE_BLOCK
        // node. If no match is found, as much as was scanned is still collapsed and an error is
        // reported.
        Ref<Boolean> isMatchRightBrace = Ref.create();
        final Integer index = findMatchRightBrace(isMatchRightBrace);
        builder.rawAdvanceLexer(index);

        if (!isMatchRightBrace.get()) {
            builder.error(JsPsiBundle.message("rbrace.missing"));
        }

        marker.collapse(JsElementType.CODE_BLOCK);
        return isMatchRightBrace.get();
    }

    /**
     * Returns how many raw tokens, counted from the current `{`, JsParseUtil.isMatchRightBrace
     * pulled from the iterator, and stores in isMatchRightBrace whether the closing brace was
     * found. The caller must be positioned on `{`.
     */
    private Integer findMatchRightBrace(Ref<Boolean> isMatchRightBrace) {
        if (builder.getTokenType() != JsTokenType.LBRACE) {
            throw JsUtil.unsupportedOperationException();
        }
        // Iterator over raw tokens, which include whitespace and comments, starting at the current
        // token. next() returns the current token and prefetches the one at ++index, so after k
        // calls index is k. hasNext turns false once rawLookup runs past the end and returns null.
        class MatchRightBraceIterator implements Iterator<IElementType> {
            public int index = 0;
            private IElementType elementType = builder.getTokenType();

            @Override
            public boolean hasNext() {
                return elementType != null;
            }

            @Override
            public IElementType next() {
                IElementType currentElementType = elementType;
                elementType = builder.rawLookup(++index);
                return currentElementType;
            }
        }
        MatchRightBraceIterator matchRightBraceIterator = new MatchRightBraceIterator();

        boolean matched = JsParseUtil.isMatchRightBrace(matchRightBraceIterator);
        isMatchRightBrace.set(matched);
        return matchRightBraceIterator.index;
    }

    private void parseThrowStatement() {
        PsiBuilder.Marker marker = builder.mark();
        builder.advanceLexer();

        // A line break after `throw` is an error because the thrown expression must be on the same
        // line. The statement node is still closed.
        if (JsParseUtil.isNewLineBefore(builder)) {
            builder.error(JsPsiBundle.message("expression.expected"));
        } else {
            parser.getExpressionParser().parseExpression();
            JsParseUtil.tryPassTokenType(builder, JsTokenType.SEMICOLON);
        }

        marker.done(JsElementType.THROW_STATEMENT);
    }

    private void parseTryStatement() {
        PsiBuilder.Marker marker = builder.mark();
        builder.advanceLexer();
        IElementType tokenType = builder.getTokenType();
        // `try (...)` takes a resource list first: a let/const declaration or an expression, then
        // `)`.
        boolean tryWithResource = tokenType == JsTokenType.LPAR;
        if (tryWithResource) {
            builder.advanceLexer();
            IElementType resourceTypeToken = builder.getTokenType();

            if (resourceTypeToken == JsTokenType.LET_KEYWORD || resourceTypeToken == JsTokenType.CONST_KEYWORD) {
                parseVariableDeclarationStatement(builder.mark());
            } else {
                parser.getExpressionParser().parseExpression();
            }
            IElementType closingRparen = builder.getTokenType();
            if (closingRparen == JsTokenType.RPAR) {
                builder.advanceLexer();
            } else {
                builder.error(JsPsiBundle.message("rparenth.expected"));
            }
        }
        parseBlock();
        // Any number of catch sections may follow the try block, each parsed into its own
        // CATCH_SECTION.
        while (builder.getTokenType() == JsTokenType.CATCH_KEYWORD) {
            parseCatchBlock();
        }

        // finally is only consumed when no resource list was parsed.
        if (builder.getTokenType() == JsTokenType.FINALLY_KEYWORD && !tryWithResource) {
            builder.advanceLexer();
            parseBlock();
        }

        marker.done(JsElementType.TRY_STATEMENT);
    }

    /**
     * The catch parameter is optional. If `(` follows, the parameter is either an identifier with
     * an optional type, wrapped in the function parser's parameter element type, or an
     * object/array destructuring pattern.
     */
    private void parseCatchBlock() {
        PsiBuilder.Marker marker = builder.mark();
        builder.advanceLexer();  // advance catch
        if (builder.getTokenType() == JsTokenType.LPAR) {
            builder.advanceLexer();

            IElementType tokenType = builder.getTokenType();
            IElementType parameterElementType = parser.getFunctionParser().getParameterElementType();
            if (JsParseUtil.isIdentifier(tokenType)) {
                createPsi(() -> {
                    builder.advanceLexer();
                    // When doParseType succeeds, the `if` check below is skipped.
                    if (parser.getReferenceParser().doParseType()) {
                        return;
                    }
                    if (builder.getTokenType() == JsTokenType.IF_KEYWORD) {
                        // An 'if' right after the catch parameter is reported as a parse error.
                        builder.error(JsPsiBundle.message("rparenth.expected"));
                    }
                }, parameterElementType);
            } else if (JsTokenType.isOneOf(tokenType, JsTokenType.LBRACE, JsTokenType.LBRACKET)) {
                parser.getExpressionParser().parseDestructuringRestOperator(parameterElementType, false, false);
            } else {
                builder.error(JsPsiBundle.message("parameter.name.expected"));
            }
            JsParseUtil.verifyAndPassTokenType(builder, JsTokenType.RPAR, "rparenth.expected");

        }
        parseBlock();
        marker.done(JsElementType.CATCH_SECTION);
    }

    /**
     * Wraps one expression as EXPRESSION_STATEMENT and consumes a trailing semicolon or accepts a
     * line break. If no expression parses, the marker is dropped and false is returned with
     * nothing marked.
     */
    public boolean parseExpression() {
        PsiBuilder.Marker marker = builder.mark();
        if (!parser.getExpressionParser().doParseExpression()) {
            marker.drop();
            return false;
        }
        JsParseUtil.tryPassSemicolonOrNewLine(builder);
        JsPsiUtil.doneWithDefaultWhitespacesBinders(marker, JsElementType.EXPRESSION_STATEMENT);
        return true;
    }

    /**
     * A lone `;` becomes its own EMPTY_STATEMENT node.
     */
    protected void parseEmptyStatement() {
        PsiBuilder.Marker marker = builder.mark();
        builder.advanceLexer();
        marker.done(JsElementType.EMPTY_STATEMENT);
    }


    private void parseDebuggerStatement() {
        PsiBuilder.Marker marker = builder.mark();
        builder.advanceLexer();
        JsParseUtil.tryPassSemicolonOrNewLine(builder);
        marker.done(JsElementType.DEBUGGER_STATEMENT);
    }

    // async 仅在后跟 function 时视为修饰符
    protected boolean isModifier(IElementType token) {
        // For example, `async function f(){}` treats async as a modifier, while `async () => 1`
        // leaves it to expression parsing.
        if (token == JsTokenType.ASYNC_KEYWORD) {
            return builder.lookAhead(1) == JsTokenType.FUNCTION_KEYWORD;
        } else {
            return JsTokenType.MODIFIER_KEYWORDS.contains(token);
        }
    }

    /**
     * Used where the declaration is not a full statement (for headers and try resources), so no
     * terminator is consumed.
     */
    protected void parseVariableDeclarationStatement(PsiBuilder.Marker marker) {
        doParseVariableDeclarationStatement(marker, true);
    }

    /**
     * @param initializeRequired 为 false 时语句需以分号或换行结束
     */
    protected void doParseVariableDeclarationStatement(PsiBuilder.Marker marker, boolean initializeRequired) {
        // Consumes the leading keyword (var, let, const, using or await), then a `using` that may
        // follow. This makes `await using x = r` and `using x = r` both land on the variable list.
        builder.advanceLexer();
        JsPsiUtil.advanceLexerIfMatchesGetTokenType(builder, JsTokenType.USING_KEYWORD);
        parser.getDeclarationParser().parseVariableList(initializeRequired);
        if (!initializeRequired) {
            JsParseUtil.tryPassSemicolonOrNewLine(builder);
        }

        JsPsiUtil.doneWithDefaultWhitespacesBinders(marker, JsStubElementTypes.VARIABLE_DECLARATION_STATEMENT);
    }


    protected boolean tryPassIdentifier() {
        if (JsParseUtil.isIdentifier(builder.getTokenType())) {
            builder.advanceLexer();
            return true;
        } else {
            builder.error(JsPsiBundle.message("identifier.expected"));
            return false;
        }
    }

    /**
     * Builds an IMPORT_STATEMENT after `import`. The generic error is only reported when
     * doParseImportStatement says the clause was not recognised.
     */
    protected void parseImportStatement() {
        createPsi(() -> {
            builder.advanceLexer();
            boolean parseResult = doParseImportStatement();
            if (parseResult) {
                builder.error(JsPsiBundle.message("identifier.string.literal.or.lbrace.expected"));
            }
            JsParseUtil.tryPassSemicolonOrNewLine(builder);
        }, JsStubElementTypes.IMPORT_STATEMENT);
    }

    /**
     * @return true    是否导致错误的语句
     */
    private boolean doParseImportStatement() {

        // `import 'mod'` with only a module specifier has no bindings and no from clause.
        if (JsTokenType.LITERAL_EXPRESSION.contains(builder.getTokenType())) {
            builder.advanceLexer();
            parseImportWith();
            return false;
        }
        boolean parseResult = true;
        IElementType lookAhead = builder.lookAhead(1);
        // `import from 'mod'` reports a missing binding here and returns false, so the caller adds
        // no second error. The from clause is still parsed normally below.
        if (builder.getTokenType() == JsTokenType.FROM_KEYWORD && JsTokenType.LITERAL_EXPRESSION.contains(lookAhead)) {
            parseResult = false;
            builder.error(JsPsiBundle.message("import.binding.or.specifier.expected"));
        } else {
            parseResult = !parseImportClause();
        }
        parseImportFrom();
        parseImportWith();
        return parseResult;
    }

    private void parseImportWith() {
    }

    protected boolean parseImportClause() {
        // A TypeScript import-type token is treated as a modifier only when what follows makes
        // that reading work. In `import type from 'm'` it is the default binding, because a string
        // follows `from`. In `import type X from 'm'` or `import type { X } from 'm'` it is
        // skipped.
        if (elementTypeFactory.isTsImportType(builder.getTokenType())) {
            IElementType lookAhead = builder.lookAhead(1);
            boolean advanceLexer;
            if (lookAhead == JsTokenType.FROM_KEYWORD) {
                advanceLexer = builder.lookAhead(2) != JsTokenType.STRING_LITERAL;
            } else {
                advanceLexer = JsTokenType.isOneOf(lookAhead, JsTokenType.MULT, JsTokenType.LBRACE) || JsParseUtil.isIdentifier(lookAhead);
            }
            if (advanceLexer) {
                builder.advanceLexer();
            }
        }
        // Returns true if a default binding, a namespace import or named imports were found.
        boolean parseResult = false;
        boolean commaExpected = false;
        if (JsParseUtil.isIdentifier(builder.getTokenType())) {
            parseResult = true;
            // import defaultImported from 'mod';
            // import defaultImported,* as name from 'mod';
            // import defaultImported,{name} from 'mod';
            PsiBuilder.Marker marker = builder.mark();
            builder.advanceLexer();
            marker.done(JsStubElementTypes.IMPORTED_BINDING);
            if (builder.getTokenType() == JsTokenType.COMMA) {
                builder.advanceLexer();
            } else {
                // A default binding not followed by a comma is fine on its own. If `*` or `{`
                // comes next anyway, as in `import a {b} from 'm'`, a missing comma is reported.
                commaExpected = true;
            }
        }

        if (JsTokenType.isOneOf(builder.getTokenType(), JsTokenType.MULT, JsTokenType.LBRACE)) {
            parseResult = true;
            if (commaExpected) {
                builder.error(JsPsiBundle.message("comma.expected"));
            }
            // import defaultImported,* as name from 'mod';
            // import defaultImported,{name} from 'mod';
            if (builder.getTokenType() == JsTokenType.LBRACE) {
                PsiBuilder.Marker namedImports = builder.mark();
                parseNamedImportExport(true);
                namedImports.done(JsStubElementTypes.NAMED_IMPORTS);
            } else {
                parseImportNamespace();
            }
        }
        return parseResult;
    }

    /**
     * Two passes over a `{...}` list; mode true means import, false means export. The first,
     * lenient pass accepts any name and keeps going after a missing comma. If an entry fails,
     * everything is rolled back and the list is parsed again strictly, stopping at the first
     * problem so a broken list does not swallow following tokens.
     */
    protected void parseNamedImportExport(boolean mode) {
        PsiBuilder.Marker marker = builder.mark();
        boolean parseResult = doParseNamedImportExport(mode, false);
        if (parseResult) {
            marker.drop();
        } else {
            marker.rollbackTo();
            doParseNamedImportExport(mode, true);
        }
    }


    /**
     * @return false 若某个导入/导出项解析失败
     */
    private boolean doParseNamedImportExport(boolean mode, boolean abortOnError) {
        // Consumes the opening `{`. Empty entries such as `{ , a }` are reported and skipped.
        // After each entry, `}` is left for the loop top to consume. In the lenient pass a missing
        // comma is reported and the next token is parsed as another entry, so a token that is not
        // a name makes this return false.
        builder.advanceLexer();
        while (true) {
            IElementType tokenType = builder.getTokenType();
            if (tokenType == JsTokenType.RBRACE) {
                builder.advanceLexer();
                return true;
            }
            if (tokenType == JsTokenType.COMMA) {
                builder.error(JsPsiBundle.message("import.specifier.expected"));
                builder.advanceLexer();
                continue;
            }
            advanceLexerAfterAt();
            boolean parseResult = parseNamedImportExport(builder.mark(), abortOnError, mode);
            if (!parseResult) {
                return false;
            }
            tokenType = builder.getTokenType();
            if (tokenType == JsTokenType.COMMA) {
                builder.advanceLexer();
            } else if (tokenType == JsTokenType.RBRACE) {
                continue;
            } else {
                if (abortOnError) {
                    break;
                }
                builder.error(JsPsiBundle.message("comma.expected"));
            }
        }
        builder.error(JsPsiBundle.message("comma.or.rbrace.expected"));
        return true;
    }


    /**
     * Parses one `name` or `name as alias` entry. asExpected holds for names that are not plain
     * identifiers and not `default`, such as reserved words, which need an `as` alias. In the
     * strict pass such a name is accepted only if `as` comes next. In the lenient pass it is
     * consumed and `as` is reported missing. The alias must be an identifier for imports but may
     * be any name for exports.
     */
    protected boolean parseNamedImportExport(@NotNull PsiBuilder.Marker marker, boolean abortOnError, boolean mode) {
        IElementType tokenType = builder.getTokenType();

        boolean asExpected = !JsParseUtil.isIdentifier(tokenType) && tokenType != JsTokenType.DEFAULT_KEYWORD;
        if (JsParseUtil.isIdentifierName(tokenType) && (!abortOnError || !asExpected || builder.lookAhead(1) == JsTokenType.AS_KEYWORD)) {
            builder.advanceLexer();
            if (builder.getTokenType() == JsTokenType.AS_KEYWORD) {
                createPsi(() -> {
                    builder.advanceLexer();
                    advanceLexerAfterAt();
                    if (mode) {
                        tryPassIdentifier();
                    } else {
                        tryPassName();
                    }
                }, mode ? JsStubElementTypes.IMPORTED_NAME : JsStubElementTypes.EXPORT_NAME);
            } else if (asExpected) {
                builder.error(JsPsiBundle.message("as.expected"));
            }

            JsPsiUtil.doneWithDefaultWhitespacesBinders(marker, mode ? JsStubElementTypes.IMPORT_NAME_REFERENCE : JsStubElementTypes.EXPORT_NAME_REFERENCE);
            return true;
        } else {
            marker.drop();
            builder.error(JsPsiBundle.message("name.expected"));
            return false;
        }
    }


    /**
     * Parses `* as ns` into an IMPORTED_BINDING. The identifier is only consumed when `as` was
     * found.
     */
    protected void parseImportNamespace() {
        PsiBuilder.Marker marker = builder.mark();
        builder.advanceLexer();
        if (JsParseUtil.verifyAndPassTokenType(builder, JsTokenType.AS_KEYWORD, "as.expected") && JsParseUtil.isIdentifier(builder.getTokenType())) {
            builder.advanceLexer();
        }
        marker.done(JsStubElementTypes.IMPORTED_BINDING);
    }

    /**
     * A missing string after `from` still closes IMPORT_FROM around `from`. A missing `from` only
     * reports an error and creates no node.
     */
    protected void parseImportFrom() {
        if (builder.getTokenType() == JsTokenType.FROM_KEYWORD) {
            PsiBuilder.Marker marker = builder.mark();
            builder.advanceLexer();
            if (!JsTokenType.LITERAL_EXPRESSION.contains(builder.getTokenType())) {
                builder.error(JsPsiBundle.message("string.literal.expected"));
                marker.done(JsStubElementTypes.IMPORT_FROM);
            } else {
                builder.advanceLexer();
                marker.done(JsStubElementTypes.IMPORT_FROM);
            }
        } else {
            builder.error(JsPsiBundle.message("from.expected"));
        }
    }

    protected boolean parseExportStatement() {
        PsiBuilder.Marker marker = builder.mark();
        return doParseExportStatement(marker);
    }

    /**
     * Called on the `export` token. An export type keyword is stepped over when looking ahead.
     * Returns false, with the marker dropped and nothing consumed, when the export is not `*`,
     * `{`, `default` or the `export name from`/`export name,` form. The caller then parses the
     * tokens as an ordinary statement.
     */
    protected boolean doParseExportStatement(PsiBuilder.Marker marker) {
        IElementType lookAhead = builder.lookAhead(1);
        boolean isTsExportType = this.elementTypeFactory.isTsExportType(lookAhead);
        if (isTsExportType) {
            lookAhead = builder.lookAhead(2);
        }
        // For example, `export default function f(){}` goes to parseExportDefault, while `export
        // default from 'm'` passes isExportDefault and goes through parseExportClause with
        // `default` as the exported binding.
        if (!JsTokenType.isOneOf(lookAhead, JsTokenType.MULT, JsTokenType.LBRACE) && !isExportDefault()) {
            if (lookAhead == JsTokenType.DEFAULT_KEYWORD) {
                parseExportDefault(marker);
                return true;
            }
            marker.drop();
            return false;
        }
        builder.advanceLexer();
        if (isTsExportType) {
            builder.advanceLexer();
        }
        parseExportClause(marker);
        return true;
    }

    /**
     * True when the second token after the current one is `from` or `,` and the first is an
     * identifier or `default`, as in `export x from 'm'` or `export default, * from 'm'`.
     */
    protected boolean isExportDefault() {
        IElementType lookAhead = builder.lookAhead(1);
        if (JsParseUtil.isIdentifier(lookAhead) || lookAhead == JsTokenType.DEFAULT_KEYWORD) {
            return JsTokenType.isOneOf(builder.lookAhead(2), JsTokenType.FROM_KEYWORD, JsTokenType.COMMA);
        }
        return false;
    }

    private void advanceLexerAfterAt() {
        if (builder.getTokenType() == JsTokenType.AT && JsParseUtil.isIdentifierName(builder.lookAhead(1))) {
            builder.advanceLexer();
        }
    }

    /**
     * fromFlag records that the clause form needs a module specifier. commaFlag stays true unless
     * a leading binding has no comma after it, and only then is a missing `*` or `{` reported. For
     * example, `export { a }` has neither flag nor `from`, so no from clause is required, while
     * `export *` with no `from` reports one missing.
     */
    protected void parseExportClause(PsiBuilder.Marker marker) {
        boolean fromFlag = false;
        boolean commaFlag = true;
        // export name from 'mod'
        // export name,* as ns from 'mod'
        // export name,{ x } from 'mod'
        if (JsParseUtil.isIdentifierName(builder.getTokenType())) {
            PsiBuilder.Marker exportedBinding = builder.mark();
            builder.advanceLexer();
            exportedBinding.done(JsStubElementTypes.EXPORTED_BINDING);

            fromFlag = true;
            if (builder.getTokenType() != JsTokenType.COMMA) {
                commaFlag = false;
            } else {
                builder.advanceLexer();
            }
        }


        if (builder.getTokenType() == JsTokenType.MULT) {
            fromFlag = true;
            if (isExportNamespace()) {
                // Consumes `*` and `as` together and then the namespace name, giving a
                // NAMESPACE_EXPORT node.
                PsiBuilder.Marker namespaceExport = builder.mark();
                builder.advanceLexer();
                builder.advanceLexer();
                tryPassName();
                namespaceExport.done(JsStubElementTypes.NAMESPACE_EXPORT);
            } else {
                builder.advanceLexer();
            }
        } else if (builder.getTokenType() == JsTokenType.LBRACE) {
            parseNamedImportExport(false);
        } else if (commaFlag) {
            builder.error(JsPsiBundle.message("mult.or.lbrace.expected"));
        }
        if (fromFlag || builder.getTokenType() == JsTokenType.FROM_KEYWORD) {
            parseImportFrom();
            parseImportWith();
        }

        JsParseUtil.tryPassSemicolonOrNewLine(builder);
        marker.done(JsStubElementTypes.EXPORT_STATEMENT);
    }

    // export default 函数、类或表达式
    private void parseExportDefault(PsiBuilder.Marker marker) {
        // Skips the `export` and `default` tokens before parsing the exported function, class or
        // expression.
        JsPsiUtil.advanceLexerGetTokenType(builder, 2);
        doParseExportDefault();
        JsParseUtil.tryPassSemicolonOrNewLine(builder);
        JsPsiUtil.doneWithDefaultWhitespacesBinders(marker, JsStubElementTypes.EXPORT_DEFAULT_STATEMENT);
    }

    protected void doParseExportDefault() {
        if (builder.getTokenType() == JsTokenType.FUNCTION_KEYWORD) {
            parser.getFunctionParser().parseFunction();
        } else if (builder.getTokenType() == JsTokenType.CLASS_KEYWORD) {
            // The class is parsed with an empty attribute list and the class element type chosen
            // with the flag true.
            parser.getClassParser().parseClass(getEmptyAttributeList(), elementTypeFactory.getClassElementType(true), false);
        } else {
            parser.getExpressionParser().parseAssignment(false);
        }
    }


    /**
     * Import/export statements are recognised when no language is stored in the builder or when it
     * is exactly JsLanguage.INSTANCE.
     */
    protected boolean withModuleImportExports() {
        JsLanguageBase jsLanguageBase = builder.getUserData(JsParser.JS_LANGUAGE_BASE_KEY);
        if (jsLanguageBase == null) {
            return true;
        } else return jsLanguageBase == JsLanguage.INSTANCE;
    }

    /**
     * A `*` followed by `as` is a namespace re-export.
     */
    protected boolean isExportNamespace() {
        return builder.lookAhead(1) == JsTokenType.AS_KEYWORD;
    }

    protected boolean tryPassName() {
        if (JsParseUtil.isIdentifierName(builder.getTokenType())) {
            builder.advanceLexer();
            return true;
        }
        builder.error(JsPsiBundle.message("name.expected"));
        return false;
    }

    public enum BaseContext {
        CODE_BLOCK, FUNCTION, ARROW_FUNCTION
    }

    /**
     * Parses a block body statement by statement up to end of input. A missing `{` is reported,
     * but one token is still consumed as the opener. A `}` is consumed and clears the
     * missing-brace flag but does not end the loop, so only EOF stops it. Function and arrow
     * bodies go through parseCodeBlock so import/export and function declarations are recognised;
     * plain blocks use doParseCodeBlock. The flag handed in for IS_CODE_BLOCK is true for all
     * three BaseContext values.
     */
    public final void parseCodeBlockDeep(@NotNull BaseContext baseContext) {
        if (builder.getTokenType() != JsTokenType.LBRACE) {
            builder.error(JsPsiBundle.message("lbrace.expected"));
        }
        builder.advanceLexer();
        boolean rbraceMissing[] = {true};
        JsParseUtil.runUserDataSafe(() -> {
            while (!builder.eof()) {
                if (builder.getTokenType() == JsTokenType.RBRACE) {
                    builder.advanceLexer();
                    rbraceMissing[0] = false;
                    continue;
                }
                if (baseContext == BaseContext.FUNCTION || baseContext == BaseContext.ARROW_FUNCTION) {
                    // StatementList: StatementListItem | StatementList StatementListItem
                    // StatementListItem: Statement | Declaration
                    parseCodeBlock();
                } else {
                    doParseCodeBlock();
                }
            }
        }, builder, IS_CODE_BLOCK, baseContext == BaseContext.FUNCTION || baseContext == BaseContext.ARROW_FUNCTION || baseContext == BaseContext.CODE_BLOCK);
        if (rbraceMissing[0]) {
            builder.error(JsPsiBundle.message("rbrace.missing"));
        }
    }


    /**
     * Returns false here, so the identifier/modifier path in parseStatement goes on to classes,
     * functions and the fallbacks.
     */
    protected boolean parseTsTypeImportModuleEnum(PsiBuilder.Marker marker) {
        return false;
    }

    private void parseSwitchStatement() {
        PsiBuilder.Marker switchStatementMarker = builder.mark();
        builder.advanceLexer();

        parser.getExpressionParser().parseExpressionInParenth();

        // The closing `}` is consumed only if the opening `{` was. Input that ends inside the
        // switch closes the node with an error instead of looping.
        boolean isLBrace = JsParseUtil.verifyAndPassTokenType(builder, JsTokenType.LBRACE, "lbrace.expected");

        while (true) {
            if (builder.getTokenType() == JsTokenType.RBRACE) {
                if (isLBrace) builder.advanceLexer();
                switchStatementMarker.done(JsElementType.SWITCH_STATEMENT);
                return;
            }
            if (builder.eof()) {
                builder.error(JsPsiBundle.message("unexpected.end.of.file"));
                switchStatementMarker.done(JsElementType.SWITCH_STATEMENT);
                return;
            }
            parseSwitchStatementLabelCodeBlock();
        }
    }

    /**
     * One case or default label plus its statements, up to the next case, default, `}` or end of
     * input. A token that is neither case nor default is reported but still consumed as the label
     * keyword, so the switch loop always moves forward.
     */
    private void parseSwitchStatementLabelCodeBlock() {
        IElementType tokenType = builder.getTokenType();
        PsiBuilder.Marker caseDefaultLabelMarker = builder.mark();
        //处理case


        boolean isCaseLabel = tokenType == JsTokenType.CASE_KEYWORD;
        if (!isCaseLabel && tokenType != JsTokenType.DEFAULT_KEYWORD) {
            builder.error(JsPsiBundle.message("case.or.default.expected"));
        }

        builder.advanceLexer();

        if (isCaseLabel) {
            parser.getExpressionParser().parseExpression();
        }

        JsParseUtil.verifyAndPassTokenType(builder, JsTokenType.COLON, "colon.expected");

        while (true) {
            if (JsTokenType.isNoneOf(builder.getTokenType(),
                    JsTokenType.CASE_KEYWORD,
                    JsTokenType.DEFAULT_KEYWORD,
                    JsTokenType.RBRACE, null)) {
                doParseCodeBlock();
            } else break;
        }
        caseDefaultLabelMarker.done(JsElementType.CASE_DEFAULT_LABEL);
    }


    private void parseBreakStatement() {
        PsiBuilder.Marker breakStatementMarker = builder.mark();
        builder.advanceLexer();

        // A label after break is only taken from the same line. A line break ends the statement
        // first.
        if (!JsParseUtil.isNewLineBefore(builder)) {
            if (JsParseUtil.isIdentifier(builder.getTokenType())) {
                builder.advanceLexer();
            }
        }
        JsParseUtil.tryPassSemicolonOrNewLine(builder);

        breakStatementMarker.done(JsElementType.BREAK_STATEMENT);
    }


    private void parseDoStatement() {
        createPsi(() -> {
            builder.advanceLexer();

            doParseCodeBlock();

            JsParseUtil.verifyAndPassTokenType(builder, JsTokenType.WHILE_KEYWORD, "while.expected");
            parser.getExpressionParser().parseExpressionInParenth();

            // The semicolon after `do ... while (cond)` is optional and consumed if present.
            JsParseUtil.tryPassTokenType(builder, JsTokenType.SEMICOLON);
        }, JsElementType.DO_WHILE_STATEMENT);
    }


    private void parseContinueStatement() {
        createPsi(() -> {
            builder.advanceLexer();
            // Same same-line rule as break: `continue` followed by a line break does not take the
            // next line's identifier as its label.
            if (!JsParseUtil.isNewLineBefore(builder)) {
                if (JsParseUtil.isIdentifier(builder.getTokenType())) {
                    builder.advanceLexer();
                }
            }
            JsParseUtil.tryPassSemicolonOrNewLine(builder);
        }, JsElementType.CONTINUE_STATEMENT);
    }


    private void parseWithStatement() {
        createPsi(() -> {
            builder.advanceLexer();  // advance with
            parser.getExpressionParser().parseExpressionInParenth();
            // The body of a `with` statement is parsed with parseStatement directly, and the whole
            // construct is marked as COMPOSITE_ELEMENT.
            parseStatement();
        }, JsElementType.COMPOSITE_ELEMENT);
    }
}
