/*
 * Parses JavaScript expressions by recursive descent, turning the token stream of a PsiBuilder
 * into nested PSI markers. Control runs from doParseExpression down through parseAssignment,
 * parseConditional, parseBinary, parseExponential, parseUnary and parsePostfix into the nested
 * left-hand-side parser, which calls back into parsePrimary and parseNew and then loops over
 * member, call, index and tagged-template suffixes. Object and array literals share their loops
 * with destructuring patterns, and destructuring reads the element type for plain identifiers from
 * builder user data. Markers are done or dropped strictly inside-out, and precede is used to wrap
 * an already finished node into a larger one.
 */
package com.obriro.javascript.parser.js;

import com.obriro.javascript.JsKeywordSets;
import com.obriro.javascript.lexer.JsTokenType;
import com.obriro.javascript.parser.JsParseUtil;
import com.obriro.javascript.psi.JsPsiBundle;
import com.obriro.javascript.psi.JsPsiUtil;
import com.obriro.javascript.psi.js.stubs.JsAggregateElementTypes;
import com.obriro.javascript.psi.js.stubs.JsElementType;
import com.obriro.javascript.psi.js.stubs.JsStubElementTypes;
import com.obriro.javascript.util.JsUtil;
import com.intellij.lang.PsiBuilder;
import com.intellij.openapi.util.Key;
import com.intellij.openapi.util.Ref;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.tree.TokenSet;

import java.util.LinkedList;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import static com.obriro.javascript.lexer.JsTokenType.*;

/**
 *
 * @param <T> - parser type
 */
public class JsExpressionParser<T extends JsParser> extends JsCodeFragmentParser<T> {

    /**
     * Builder user-data key checked by the left-hand-side parser together with a SHARP token.
     */
    protected static final Key<Boolean> IS_PIPE_OPERATOR = Key.create("is.pipe.operator");
    /**
     * Builder user-data key holding the element type given to a plain identifier inside a
     * destructuring pattern; it is supplied through doParseDestructuringRestOperator(IElementType,
     * boolean, boolean), and the readers throw an illegal-state exception when it is null.
     */
    protected static final Key<IElementType> DESTRUCTURING_CONTEXT_ELEMENT_TYPE = Key.create("destructuring.context.element.type");

    protected JsExpressionParser(T parser) {
        super(parser);
    }

    /**
     * Nothing is consumed here on failure; only an error is reported, so the caller continues from
     * the same token.
     */
    public void parseExpression() {
        if (!doParseExpression()) {
            builder.error(JsPsiBundle.message("expression.expected"));
        }
    }

    public boolean doParseExpression() {
        return doParseExpression(true);
    }

    /**
     * Builds a left-nested comma expression: for "a, b, c" the marker is done after b as
     * COMMA_EXPRESSION over "a, b", preceded, then done after c over "(a, b), c". Returns true
     * even when an operand after a comma is missing, since that case only reports an error.
     */
    public boolean doParseExpression(boolean isInitialization) {
        PsiBuilder.Marker expr = builder.mark();
        if (!parseAssignment(isInitialization)) {
            expr.drop();
            return false;
        }
        // The left side is wrapped as DEFINITION_EXPRESSION and returned at once, so commas are
        // not looked for after it.
        if (builder.getTokenType() == JsTokenType.IN_KEYWORD) {
            // "in" marker used for marking left hand side of for expression
            // "in" could be here only in for..in statement
            expr.done(JsStubElementTypes.DEFINITION_EXPRESSION);
            return true;
        }
        while (builder.getTokenType() == COMMA) {
            builder.advanceLexer();
            // The node is still closed when the operand is missing, which keeps markers balanced
            // for the next precede.
            if (!parseAssignment(isInitialization)) {
                builder.error(JsPsiBundle.message("expression.expected"));
            }
            expr.done(JsElementType.COMMA_EXPRESSION);
            // The new marker starts before the finished node, so the next comma operand extends it
            // to the left edge.
            expr = expr.precede();
        }
        // Without commas this drops the first marker and leaves the assignment node alone; with
        // commas it drops the last, still empty, preceded marker.
        expr.drop();
        return true;
    }

    /**
     * Tries, in order: yield, arrow function, an assignment operator with no left side, then a
     * conditional optionally followed by an assignment operator. The right side recurses, so "a =
     * b = c" nests to the right.
     */
    public boolean parseAssignment(boolean isInitialization) {
        if (builder.getTokenType() == YIELD_KEYWORD) {
            // A token that can start an operand (identifier-like keyword, literal, "[" or "{")
            // after yield makes it a yield expression regardless of context.
            boolean yieldExpr = JsTokenType.isOneOf(builder.lookAhead(1),
                    TokenSet.orSet(JsKeywordSets.IDENTIFIER_KEYWORDS, JsTokenType.ALL_LITERALS), LBRACKET, LBRACE);
            if (!yieldExpr) {
                // Otherwise yield is an expression unless IS_GENERATOR_FUNCTION_KEY is explicitly
                // FALSE; a null value counts as generator context.
                yieldExpr = !Boolean.FALSE.equals(builder.getUserData(JsFunctionParser.IS_GENERATOR_FUNCTION_KEY));
            }
            if (yieldExpr) {
                parseYield();
                return true;
            }
        }

        // The arrow attempt comes before the conditional path, so "x => x" and "(a) => a" are not
        // taken as a reference or a parenthesized expression.
        if ((builder.getTokenType() == LPAR || JsParseUtil.isIdentifier(builder.getTokenType())) &&
                parser.getFunctionParser().parseArrowFunction()) {
            return true;
        }

        PsiBuilder.Marker expr = builder.mark();
        // Recovery for input such as "= 5": an error is reported, the operator skipped, and an
        // ASSIGNMENT_EXPRESSION is still built with only a right operand.
        if (ASSIGNMENT_OPS_SET.contains(builder.getTokenType())) {
            builder.error(JsPsiBundle.message("expression.expected"));
            builder.advanceLexer();
            if (!parseAssignment(isInitialization)) {
                builder.error(JsPsiBundle.message("expression.expected"));
            }
            expr.done(JsStubElementTypes.ASSIGNMENT_EXPRESSION);
            return true;
        }

        // A second marker wraps just the left side so it can become DEFINITION_EXPRESSION, while
        // the outer marker covers the whole assignment.
        PsiBuilder.Marker condExpr = builder.mark();
        if (!parseConditional(isInitialization)) {
            condExpr.drop();
            expr.drop();
            return false;
        }

        // For "a = b = c" this yields ASSIGNMENT(DEFINITION(a), ASSIGNMENT(DEFINITION(b), c))
        // because the right side goes back through parseAssignment.
        if (ASSIGNMENT_OPS_SET.contains(builder.getTokenType())) {
            condExpr.done(JsStubElementTypes.DEFINITION_EXPRESSION);
            builder.advanceLexer();
            if (!parseAssignment(isInitialization)) {
                builder.error(JsPsiBundle.message("expression.expected"));
            }
            expr.done(JsStubElementTypes.ASSIGNMENT_EXPRESSION);
        } else {
            // No assignment operator follows, so both wrappers go and the conditional or binary
            // node produced below stands on its own.
            condExpr.drop();
            expr.drop();
        }

        return true;
    }

    /**
     * The conditional operator, ? :, is sometimes called the ternary operator.
     */
    protected boolean parseConditional(boolean isInitialization) {
        PsiBuilder.Marker expr = builder.mark();
        // a missing condition before "?" is reported, the rest is still parsed
        if (!parseBinary(isInitialization)) {
            // Without a leading operand only a following "?" keeps the parse going; anything else
            // is reported to the caller as failure.
            if (builder.getTokenType() != QUEST) {
                expr.drop();
                return false;
            }
            builder.error(JsPsiBundle.message("expression.expected"));
        }
        IElementType cur = builder.getTokenType();
        // Both branches use parseAssignment, so "c ? a = 1 : b" is accepted and "a ? b : c ? d :
        // e" nests to the right through the else branch.
        if (cur == QUEST) {
            builder.advanceLexer();
            if (!parseAssignment(isInitialization)) {
                builder.error(JsPsiBundle.message("expression.expected"));
            }
            // A missing colon is reported and the else branch is still parsed, so the node keeps
            // its shape.
            JsParseUtil.verifyAndPassTokenType(builder, COLON,"colon.expected");
            if (!parseAssignment(isInitialization)) {
                builder.error(JsPsiBundle.message("expression.expected"));
            }
            expr.done(JsElementType.CONDITIONAL_EXPRESSION);
            return true;
        } else {
            expr.drop();
            return true;
        }
    }

    /**
     * Parses the first operand, and if a binary operator follows, hands the rest to
     * arrangeExpressionsByPriority, which returns the still open markers as a stack; popping them
     * closes inner, tighter nodes before the outer ones that started earlier.
     */
    protected boolean parseBinary(boolean isInitialization) {
        PsiBuilder.Marker expr = builder.mark();
        if (!parseExponential()) {
            expr.drop();
            return false;
        }

        // A priority of -1 means the current token is no binary operator here, so the single
        // operand is returned without a wrapper.
        if (JsParseUtil.getBinaryExpressionPriority(builder, isInitialization, false, isTs()) == -1) {
            expr.drop();
            return true;
        }

        // The helper replaces the marker of the last operand through the Ref; that marker is
        // dropped because the operand already produced its own node.
        Ref<PsiBuilder.Marker> exprRef = Ref.create(expr);
        LinkedList<MarkerWrapper> expressionMarkerWrappers = arrangeExpressionsByPriority(exprRef, isInitialization);
        expr = exprRef.get();
        expr.drop();

        // For "a + b * c" the stack holds the marker at b with "*" on top of the marker at a with
        // "+"; the first pop closes "b * c", the second "a + b * c".
        while(!expressionMarkerWrappers.isEmpty()) {
            MarkerWrapper markerWrapper = expressionMarkerWrappers.pop();
            markerWrapper.marker().done(markerWrapper.elementType());
        }

        return true;
    }

    /**
     * "**" is right-associative: the right operand is parsed by recursion, so "2 ** 3 ** 2"
     * becomes 2 ** (3 ** 2). The return value is the success of the last operand parsed.
     */
    private boolean parseExponential() {
        PsiBuilder.Marker expr = builder.mark();
        boolean parsed = parseUnary();
        if (builder.getTokenType() != MULTMULT) {
            expr.drop();
            return parsed;
        } else {
            builder.advanceLexer();
            boolean parsedOperand = parseExponential();
            expr.done(JsElementType.BINARY_EXPRESSION);
            return parsedOperand;
        }
    }

    /**
     * Receives the operator that preceded the operand; here it is ignored and the plain operand
     * parse runs.
     */
    protected boolean parseExponential(IElementType operator) {
        return parseExponential();
    }

    /**
     * Precedence via an explicit stack of MarkerWrapper entries, each an open marker starting at
     * the left edge of a pending binary node plus its operator priority. For "a * b + c": push (at
     * a, "*"), parse b; at "+" the top priority is higher, so the marker at b is dropped, the
     * entry at a is done as "a * b" and its precede is pushed with "+"; c follows and parseBinary
     * closes "a * b + c".
     */
    private LinkedList<MarkerWrapper> arrangeExpressionsByPriority(Ref<PsiBuilder.Marker> exprRef, boolean isInitialization) {
        PsiBuilder.Marker expr = exprRef.get();
        LinkedList<MarkerWrapper> expressionMarkerWrappers = new LinkedList<>();
        int p;
        while ((p = JsParseUtil.getBinaryExpressionPriority(builder, isInitialization, false, isTs())) != -1) {
            IElementType tokenType = builder.getTokenType();
            IElementType topElementType = JsElementType.BINARY_EXPRESSION;
            // A pending operator binds at least as tightly as the new one, so pending nodes must
            // close before the new operator can take them as its left operand.
            if (!expressionMarkerWrappers.isEmpty() && expressionMarkerWrappers.peek().priority() >= p) {
                // This marker started before the current operand, which has its own node; the new
                // node's left edge comes from a closed pending marker instead.
                expr.drop();
                PsiBuilder.Marker top = null;
                // Closes every pending node that binds strictly tighter; top keeps the last closed
                // one, which begins farthest left.
                while (!expressionMarkerWrappers.isEmpty() && expressionMarkerWrappers.peek().priority() > p) {
                    MarkerWrapper markerWrapper = expressionMarkerWrappers.pop();
                    top = markerWrapper.marker();
                    top.done(markerWrapper.elementType());
                }
                int topPriority = expressionMarkerWrappers.isEmpty() ? -1 : expressionMarkerWrappers.peek().priority();
                // Equal priority gives left associativity: for "a - b - c" the entry at a is done
                // as "a - b" and its precede starts the node for "(a - b) - c".
                if (topPriority == p) {
                    MarkerWrapper markerWrapper = expressionMarkerWrappers.pop();
                    PsiBuilder.Marker left = markerWrapper.marker();
                    left.done(markerWrapper.elementType());
                    expr = left.precede();
                    expressionMarkerWrappers.push(new MarkerWrapper(expr, p, topElementType));
                } else {
                    // top is non-null here: the outer check saw a priority of at least p, and
                    // since the remaining top is not equal to p, the loop popped at least one
                    // entry.
                    expr = top.precede();
                    expressionMarkerWrappers.push(new MarkerWrapper(expr, p, topElementType));
                }
            } else {
                // we are interested only in upper marker when to use precede in futur
                expressionMarkerWrappers.push(new MarkerWrapper(expr, p, topElementType));
            }
            // Called with true to move past the operator token; its returned priority was already
            // read above.
            JsParseUtil.getBinaryExpressionPriority(builder, isInitialization, true, isTs());

            // Opened before the next operand so a later, tighter operator can start its node
            // there.
            expr = builder.mark();
            if (tokenType == PIPE) {
                throw JsUtil.unsupportedOperationException();
            } else {
                // A missing operand is reported and the loop goes on with the next operator, if
                // any.
                if (!parseExponential(tokenType)) {
                    builder.error(JsPsiBundle.message("expression.expected"));
                }
            }
        }
        // The last operand's marker goes back to the caller, which drops it.
        exprRef.set(expr);
        return expressionMarkerWrappers;
    }

    /**
     * Parses prefix unary and await expressions.
     */
    protected boolean parseUnary() {
        IElementType type = builder.getTokenType();
        if (type == AWAIT_KEYWORD) {
            // The async flag is read from the function parser's builder; only an explicit FALSE
            // counts as non-async context.
            Object function = parser.getFunctionParser().builder.getUserData(JsFunctionParser.IS_ASYNC_FUNCTION_KEY);

            // In non-async context "await" followed by a line break or by a token that is no
            // identifier name is parsed as an ordinary operand; in that context "await x" on one
            // line still becomes a prefix expression.
            if (Boolean.FALSE.equals(function) && (JsParseUtil.isNewLineAfter(builder) || !JsParseUtil.isIdentifierName(builder.lookAhead(1)))) {
                return parsePostfix();
            } else {
                PsiBuilder.Marker expr = builder.mark();
                builder.advanceLexer();
                // A "*" right after await is consumed as part of the operator.
                JsPsiUtil.advanceLexerIfMatchesGetTokenType(builder, MULT);
                if (!parseUnary()) {
                    builder.error(JsPsiBundle.message("expression.expected"));
                }
                expr.done(JsElementType.PREFIX_EXPRESSION);
                return true;
            }
        }

        IElementType cur = builder.getTokenType();
        // Prefix operators recurse, so "- - x" becomes PREFIX(PREFIX(x)) and "!typeof x" nests
        // likewise.
        if (UNARY_OPERATIONS.contains(cur)) {
            PsiBuilder.Marker expr = builder.mark();
            builder.advanceLexer();
            if (!parseUnary()) {
                builder.error(JsPsiBundle.message("expression.expected"));
            }
            expr.done(JsElementType.PREFIX_EXPRESSION);
            return true;
        }
        else {
            return parsePostfix();
        }
    }

    protected boolean parsePostfix() {
        PsiBuilder.Marker expr = builder.mark();
        // Operand plus member, call and index suffixes come from a fresh left-hand-side parser
        // with default flags.
        boolean passed = JsExpressionLeftHandSideParser.builder()
                .expressionParser(this)
                .builder(builder)
                .build().parse();
        if (!passed) {
            expr.drop();
            return false;
        }
        IElementType tokenType = builder.getTokenType();
        // A line break before "++" or "--" leaves it unconsumed, as with JavaScript's automatic
        // semicolon insertion: "a\n++b" does not become a postfix expression on a.
        if ((tokenType == PLUSPLUS || tokenType == MINUSMINUS) && !JsParseUtil.isNewLineBefore(builder)) {
            builder.advanceLexer();
            expr.done(JsElementType.POSTFIX_EXPRESSION);
        } else
            expr.drop();
        return true;
    }

    public void parseArgumentList() {
        parseArgumentList(JsElementType.EXPRESSION_LIST);
    }

    /**
     * The EXPRESSION_LIST node covers the parentheses as well as the arguments.
     */
    private void parseArgumentList(IElementType type) {
        PsiBuilder.Marker notParentheses = builder.mark();
        doParseArgumentListCommon();
        notParentheses.done(type);
    }

    /**
     * Skips the current token, expected to be "(", reads arguments until ")", and finally consumes
     * whatever token ended the loop. A trailing comma as in "f(a, b,)" is accepted; a missing
     * comma is reported and ends the loop, which is also how the end of input stops it after the
     * second pass.
     */
    protected void doParseArgumentListCommon() {
        builder.advanceLexer();

        boolean first = true;
        while(builder.getTokenType() != RPAR) {
            if (!first) {
                if (builder.getTokenType() != COMMA) {
                    builder.error(JsPsiBundle.message("comma.or.rparenth.expected"));
                    break;
                }
                builder.advanceLexer();
                if (builder.getTokenType() == JsTokenType.RPAR) {
                    break;
                }
            }
            first = false;
            if (!parseArgument()) {
                builder.error(JsPsiBundle.message("expression.expected"));
            }
        }
        builder.advanceLexer();
    }

    /**
     * Parses one argument in function call expression.
     * JS Arguments: is "AssignmentExpression" or "... AssignmentExpression"
     */
    protected boolean parseArgument() {
        if (builder.getTokenType() == DOT_DOT_DOT) {
            return parseSpread();
        }

        PsiBuilder.Marker arg = builder.mark();
        if (!parseAssignment(true)) {
            arg.drop();
            return false;
        }

        // An assignment followed by "for" (and optionally "if") is parsed with the statement
        // parser and wrapped with the argument in a COMPOSITE_ELEMENT.
        if (builder.getTokenType() == FOR_KEYWORD) {
            parser.getStatementParser().doParseForStatement();
            if (builder.getTokenType() == IF_KEYWORD) {
                parser.getStatementParser().doParseIfStatement();
            }
            arg.done(JsElementType.COMPOSITE_ELEMENT);
        }
        else {
            arg.drop();
        }
        return true;
    }

    /**
     * Dispatches on the current token to one primary form; returns false at the end without
     * consuming anything in this method, so callers can report or try other forms.
     */
    public boolean parsePrimary() {
        IElementType tokenType = builder.getTokenType();
        if (tokenType == CLASS_KEYWORD) {
            PsiBuilder.Marker classExpr = builder.mark();
            // An empty attribute-list node is emitted first, then the class parser closes
            // classExpr around the whole class expression.
            createPsi(() -> {}, elementTypeFactory.getAttributeListElementType());
            parser.getClassParser().parseClass(classExpr, elementTypeFactory.getClassElementType(true), false);
            return true;
        }
        else if (tokenType == JsTokenType.THIS_KEYWORD) {
            // THIS_EXPRESSION: this
            createPsi(JsElementType.THIS_EXPRESSION);
            return true;
        }
        else if (tokenType == JsTokenType.SUPER_KEYWORD) {
            // SUPER_EXPRESSION: super
            createPsi(JsElementType.SUPER_EXPRESSION);
            return true;
        }
        else if (JsParseUtil.isIdentifier(tokenType) || tokenType == ANY_IDENTIFIER) {
            // The identifier becomes a REFERENCE_EXPRESSION; the extra marker is dropped, so it
            // adds no node.
            PsiBuilder.Marker ref = builder.mark();
            createPsi(JsElementType.REFERENCE_EXPRESSION);
            ref.drop();
            return true;
        }
        else if (JsTokenType.isOneOf(tokenType, NUMERIC_LITERAL, STRING_LITERAL, REGEXP_LITERAL, JsTokenType.NULL_KEYWORD, JsTokenType.UNDEFINED_KEYWORD, JsTokenType.FALSE_KEYWORD, JsTokenType.TRUE_KEYWORD)) {
            // null, undefined, true and false share LITERAL_EXPRESSION with numeric, string and
            // regexp literals.
            createPsi(JsStubElementTypes.LITERAL_EXPRESSION);
            return true;
        }
        else if (tokenType == LPAR) {
            createPsi(() -> {
                builder.advanceLexer();
                // A full comma expression is allowed inside, so "(a, b)" yields PARENTH_EXPRESSION
                // around a COMMA_EXPRESSION.
                if (!doParseExpression(true)) {
                    builder.error(JsPsiBundle.message("expression.expected"));
                }
                JsParseUtil.verifyAndPassTokenType(builder, JsTokenType.RPAR,"rparenth.expected");
            }, JsElementType.PARENTH_EXPRESSION);
            return true;
        }
        else if (tokenType == LBRACKET) {
            parseArrayInitializer(JsElementType.ARRAY_LITERAL_EXPRESSION);
            return true;
        }
        else if (tokenType == LBRACE) {
            parseObjectLiteralInitializer(JsStubElementTypes.OBJECT_LITERAL_EXPRESSION);
            return true;
        }
        else if (tokenType == JsTokenType.INT_KEYWORD || tokenType == JsTokenType.UINT_KEYWORD) {
            // int and uint keywords are treated as references like identifiers.
            createPsi(JsElementType.REFERENCE_EXPRESSION);
            return true;
        }
        else if (tokenType == JsTokenType.FUNCTION_KEYWORD) {
            parser.getFunctionParser().parseFunction();
            return true;
        }
        else if (tokenType == JsTokenType.BACKQUOTE) {
            return parseStringTemplateExpression();
        }
        else if (parser.getXmlParser().isXmlTag(tokenType)) {
            // A new empty list is handed to the XML parser for each tag parsed here.
            parser.getXmlParser().parseXmlTag(new LinkedList<>());
            return true;
        }
        return false;
    }

    /**
     * Consumes template parts and "${ expr }" substitutions up to the closing backquote. At end of
     * input the node is closed with an error and the result is true only if at least one part was
     * seen; otherwise true is returned.
     */
    protected boolean parseStringTemplateExpression() {
        boolean result = false;
        PsiBuilder.Marker templateStart = builder.mark();
        builder.advanceLexer(); //skip `
        while (builder.getTokenType() != JsTokenType.BACKQUOTE) {
            if (builder.eof()) {
                builder.error(JsPsiBundle.message("backquote.missing"));
                templateStart.done(JsStubElementTypes.STRING_TEMPLATE_EXPRESSION);
                return result;
            }
            if (builder.getTokenType() == JsTokenType.STRING_TEMPLATE_PART) {
                builder.advanceLexer();
            } else if (builder.getTokenType() == JsTokenType.DOLLAR) {
                // A "$" not followed by "{" is consumed on its own without a substitution.
                builder.advanceLexer();
                if (builder.getTokenType() == JsTokenType.LBRACE) {
                    builder.advanceLexer();
                    parseExpression();
                    JsParseUtil.verifyAndPassTokenType(builder, JsTokenType.RBRACE,"rbrace.expected");
                }
            } else {
                // Any other token is reported and skipped one at a time so the loop keeps
                // advancing.
                builder.error(JsPsiBundle.message("backquote.missing"));
                builder.advanceLexer();
            }
            result = true;
        }
        JsParseUtil.verifyAndPassTokenType(builder, JsTokenType.BACKQUOTE,"backquote.missing");
        templateStart.done(JsStubElementTypes.STRING_TEMPLATE_EXPRESSION);
        return true;
    }

    /**
     * Shared by array literals and destructuring arrays. Each comma with no element before it
     * becomes EMPTY_EXPRESSION: "[, a, , b]" gives one empty node for the leading hole and one
     * between a and b, while the trailing comma in "[a,]" adds none.
     */
    private void parseArrayInitializer(@NotNull final IElementType arrayType) {
        createPsi(() -> {
            builder.advanceLexer();

            boolean prevComma = false;
            while (builder.getTokenType() != RBRACKET && !builder.eof()) {
                if (prevComma) {
                    // After an element, the separator is required here; the inner loop then sees
                    // only the commas of holes.
                    JsParseUtil.verifyAndPassTokenType(builder, JsTokenType.COMMA,"comma.expected");
                }

                while (builder.getTokenType() == COMMA) {
                    builder.mark().done(JsStubElementTypes.EMPTY_EXPRESSION);
                    builder.advanceLexer();
                }

                prevComma = false;
                if (builder.getTokenType() != RBRACKET) {
                    if (arrayType == JsElementType.ARRAY_LITERAL_EXPRESSION) {
                        // A failed literal element ends the loop, so an unparsable token cannot
                        // spin it; the closing bracket check then reports.
                        if (!doParseArrayInitializer()) {
                            break;
                        }
                    }
                    else {
                        parseDestructuringArray();
                    }
                    prevComma = true;
                }
            }

            JsParseUtil.verifyAndPassTokenType(builder, JsTokenType.RBRACKET,"rbracket.expected");
        }, arrayType);
    }

    /**
     * parseSpread covers both "...expr" and a plain element.
     */
    protected boolean doParseArrayInitializer() {
        if (!parseSpread()) {
            builder.error(JsPsiBundle.message("expression.expected"));
            return false;
        }
        return true;
    }

    protected void parseDestructuringArray() {
        // A rest element "...x" becomes a COMPOSITE_ELEMENT; otherwise a single binding target is
        // parsed.
        if (parseDestructuringRestOperator(JsElementType.COMPOSITE_ELEMENT)) {
            return;
        }
        parseDestructuringRestOperator();
    }

    /**
     * "..." is parsed as a part of {@code elementType}
     *
     */
    private boolean parseDestructuringRestOperator(IElementType elementType) {
        // Returns false without consuming anything unless the current token is "...".
        if (builder.getTokenType() != DOT_DOT_DOT) {
            return false;
        }
        PsiBuilder.Marker destructingPsiElementMarker = builder.mark();
        builder.advanceLexer();
        IElementType cur = builder.getTokenType();

        if (JsParseUtil.isIdentifier(cur)) {
            PsiBuilder.Marker identifier = builder.mark();
            builder.advanceLexer();
            // The identifier after "..." gets the element type from the destructuring context.
            IElementType type = builder.getUserData(DESTRUCTURING_CONTEXT_ELEMENT_TYPE);
            if (type != null) {
                identifier.done(type);
            } else {
                throw JsUtil.illegalStateException();
            }
        } else if (JsTokenType.isOneOf(cur, LBRACE, LBRACKET)) {
            PsiBuilder.Marker marker = builder.mark();
            // The marker is opened before the nested pattern; the argument of done runs first and
            // consumes it, so the node covers it.
            marker.done(doParseDestructuringRestOperator(false, false));
        } else {
            builder.error(JsPsiBundle.message("identifier.expected"));
        }
        destructingPsiElementMarker.done(elementType);
        return true;
    }

    /**
     * Parses one binding target: an identifier, a nested "{...}" or "[...]" pattern, or, on any
     * other token, skips it with an error. Then optional-symbol parsing (when definition), a type
     * (when simpleTypesEnabled) and an "= default" initializer follow. The returned element type
     * is the context type for identifiers and a fixed destructuring type otherwise.
     */
    protected IElementType doParseDestructuringRestOperator(boolean definition, boolean simpleTypesEnabled) {
        IElementType cur = builder.getTokenType();
        boolean hasAttachedContextData = false;
        // VAR_DECLARATION: [IDENTIFIER] ( "=" AssignmentExpression(allowIn) )?
        // PARAMETER_DECLARATION: [IDENTIFIER] ( "=" AssignmentExpression(allowIn) )?
        if (JsParseUtil.isIdentifier(cur)) {
            hasAttachedContextData = true;
            builder.advanceLexer();
        } else if (JsTokenType.LBRACE == cur) {
            parseObjectLiteralInitializer(JsStubElementTypes.DESTRUCTURING_OBJECT);
        } else if (JsTokenType.LBRACKET == cur) {
            parseArrayInitializer(JsStubElementTypes.DESTRUCTURING_ARRAY);
        } else {
            // The bad token is consumed before reporting, so callers looping over targets still
            // advance.
            builder.advanceLexer();
            builder.error(JsPsiBundle.message("identifier.expected"));
        }
        if (definition) {
            parser.getFunctionParser().parseOptionalSymbol();
        }

        if (simpleTypesEnabled) {
            parser.getReferenceParser().doParseType();
        }

        if (builder.getTokenType() == JsTokenType.EQ) {
            builder.advanceLexer();
            parseAssignment(true);
        }

        // Nested patterns and the error case are typed here; only identifier targets use the
        // context type.
        if (!hasAttachedContextData) {
            return definition ? JsStubElementTypes.DESTRUCTURING_PARAMETER : JsStubElementTypes.DESTRUCTURING_PSI_ELEMENT;
        }
        IElementType type = builder.getUserData(DESTRUCTURING_CONTEXT_ELEMENT_TYPE);
        if (type != null) {
            return type;
        } else {
            throw JsUtil.illegalStateException();
        }
    }

    /**
     * ... DestructuringTarget { "=" AssignmentExpression(allowIn) }
     */
    private void parseDestructuringRestOperator() {
        PsiBuilder.Marker marker = builder.mark();
        // As with the nested pattern above, done is evaluated after the target is consumed, so the
        // marker spans it.
        marker.done(doParseDestructuringRestOperator(false, false));
    }

    /**
     * Shared by object literals and destructuring objects. After each property a comma, "}" or
     * error follows; "{a,}" is accepted, and "{a b}" reports a missing comma and carries on with b
     * as the next property.
     */
    protected void parseObjectLiteralInitializer(@NotNull final IElementType propertiesListIElementType) {
        createPsi(() -> {
            builder.advanceLexer();

            IElementType cur = builder.getTokenType();

            // A null token means end of input and stops the loop.
            while (cur != RBRACE && cur != null) {
                if (!JsParseUtil.isProperty(cur)) {
                    builder.error(JsPsiBundle.message("identifier.or.string.literal.or.numeric.literal.expected"));
                    break;
                }
                if (propertiesListIElementType == JsStubElementTypes.DESTRUCTURING_OBJECT) {
                    // "...rest" in a pattern becomes DESTRUCTURING_PROPERTY; other entries go
                    // through doParseDestructuringProperty.
                    if (!parseDestructuringRestOperator(JsStubElementTypes.DESTRUCTURING_PROPERTY)) {
                        doParseDestructuringProperty();
                    }
                } else {
                    parseProperty();
                }

                boolean isComma = false;
                cur = builder.getTokenType();
                if (cur == RBRACE) {
                    break;
                } else if (cur == COMMA) {
                    builder.advanceLexer();
                    isComma = true;
                } else {
                    builder.error(JsPsiBundle.message("comma.expected"));
                    // A semicolon is reported but then handled as if it were the comma.
                    if (cur == SEMICOLON) {
                        // probably illegal semicolon in ecma6 object literal (it's a syntax error)
                        // JS lexer can recover in many cases without any broken symbols skipping
                        // so let it continue
                        builder.advanceLexer();
                        isComma = true;
                    }
                }

                cur = builder.getTokenType();
                if (cur == RBRACE) {
                    if (!isComma) {
                        builder.error(JsPsiBundle.message("property.expected"));
                    }
                } else if (!JsParseUtil.isProperty(cur)) {
                    break;
                }
            }

            JsParseUtil.verifyAndPassTokenType(builder, JsTokenType.RBRACE,"rbrace.expected");
        }, propertiesListIElementType);
    }

    /**
     * DestructuringProperty:
     * IdentifierName
     * IdentifierName “=” AssignmentExpression(allowIn)
     * BindingProperty
     *
     * BindingProperty:
     * BindingElement
     * PropertyName ":" BindingElement
     *
     * BindingElement:
     * BindingIdentifier Initializeropt
     * BindingPattern
     *
     * BindingIdentifier: Identifier
     */
    protected void doParseDestructuringProperty() {
        // An identifier not followed by ":" is the shorthand form, as in "{a}" or "{a = 1}"; the
        // default is parsed with the target. Otherwise "key: target" is read, and the target must
        // start with "{", "[" or an identifier.
        PsiBuilder.Marker property = builder.mark();
        if (JsParseUtil.isIdentifier(builder.getTokenType()) && builder.lookAhead(1) != COLON) {
            parseDestructuringRestOperator();
            property.done(JsStubElementTypes.DESTRUCTURING_SHORTHANDED_PROPERTY);
        } else {
            if (parsePropertyName()) {
                JsParseUtil.verifyAndPassTokenType(builder, JsTokenType.COLON,"colon.expected");

                IElementType cur = builder.getTokenType();
                if (JsTokenType.isOneOf(cur, LBRACE, LBRACKET) || JsParseUtil.isIdentifier(cur)) {
                    parseDestructuringRestOperator();
                } else {
                    builder.error(JsPsiBundle.message("identifier.lbrace.or.lbracket.expected"));
                }
            } else {
                // parsePropertyName has already reported the bad name; one token is skipped so the
                // object loop advances.
                builder.advanceLexer();
            }

            property.done(JsStubElementTypes.DESTRUCTURING_PROPERTY);
        }
    }

    /**
     * In JS, property names can be keywords, identifiers and literals.
     * It can be handy to check that for instance keyword is used for PropertyName not for Identifier.
     * <br>
     * In this parser, property names can be keywords, identifiers and literals.
     */
    protected final void parseProperty() {
        // Forms are tried in a fixed order: computed "[k]", method-like entries, shorthand "a",
        // spread "...o", "a = 1", and finally "name: value". The lookahead is taken before
        // anything is consumed.
        PsiBuilder.Marker property = builder.mark();
        IElementType cur = builder.getTokenType();
        IElementType next = builder.lookAhead(1);

        boolean parsed = false;
        if (cur == JsTokenType.LBRACKET) {
            // COMPUTED PROPERTY
            if (!parsePropertyName()) {
                throw JsUtil.illegalStateException();
            }
            cur = builder.getTokenType();
            // "[k]: v" becomes JS_COMPUTED_PROPERTY; "[k]() {}" continues as a method with the
            // name already consumed, hence namedProperty false.
            if (cur != LPAR) {
                parsePropertyInitializer(false);
                property.done(JsStubElementTypes.JS_COMPUTED_PROPERTY);
            } else {
                doParseProperty(property, false);
            }
            parsed = true;
        } else {
            // Returns false without consuming when the entry is no method form, leaving the
            // branches below to try.
            parsed = doParseProperty(property, true);
            if (parsed) {
                // nothing, because it's done in doParseProperty(property, true)
            } else if (JsParseUtil.isIdentifierName(cur) &&
                    (next == COMMA || next == RBRACE || JsParseUtil.isProperty(builder, cur, next))) {
                // INSTANCIATING_SHORTHAND_PROPERTY
                createPsi(getReferenceExpressionElementType());
                property.done(JsStubElementTypes.JS_COMPUTED_PROPERTY);
                parsed = true;
            } else if (cur == DOT_DOT_DOT) {
                builder.advanceLexer();
                parseAssignment(true);
                property.done(JsStubElementTypes.SPREAD_EXPRESSION);
                parsed = true;
            } else if (JsParseUtil.isIdentifierName(cur) && next == EQ) {
                createPsi(getReferenceExpressionElementType());
                // ES6 PropertyList rule looks weird - there's "Production PropertyName : AssignmentExpression",
                // but no evidence for name: name
                builder.advanceLexer();
                parseAssignment(true);

                property.done(JsElementType.COMPOSITE_ELEMENT);
                parsed = true;
            } else {
                if (JsKeywordSets.IDENTIFIER_KEYWORDS_AND_LITERALS.contains(cur)) {
                    doParsePropertyName(cur);
                } else {
                    builder.error(JsPsiBundle.message("property.name.expected"));
                    builder.advanceLexer();
                }
                // After an identifier-like name the error message also mentions a comma, matching
                // shorthand use.
                parsePropertyInitializer(JsParseUtil.isIdentifierName(cur));
                JsPsiUtil.doneWithDefaultWhitespacesBinders(property, JsStubElementTypes.PROPERTY);
                parsed = true;
            }
        }
        if (!parsed) {
            property.drop();
        }
    }

    protected boolean doParseProperty(PsiBuilder.Marker propertyMarker, boolean namedProperty) {
        // The body runs through runUserDataSafe with IS_GENERATOR_FUNCTION_KEY and the value it
        // had before this call, because the generator flag may be set inside.
        return JsParseUtil.runUserDataSafe(() -> {
            boolean functionMarkerOpened = false;
            if (namedProperty) {
                if (isFunctionProperty(builder)) {
                    // fall
                } else if (JsTokenType.isOneOf(builder.getTokenType(), JsAggregateElementTypes.GET_SET_KEYWORDS, ASYNC_KEYWORD, MULT) &&
                           JsKeywordSets.IDENTIFIER_KEYWORDS_AND_LITERALS.contains(builder.lookAhead(1))) {
                    parser.getFunctionParser().parseFunctionExpressionArgumentList();
                    builder.putUserData(JsFunctionParser.IS_GENERATOR_FUNCTION_KEY, builder.getTokenType() == MULT);
                    JsPsiUtil.advanceLexerIfMatchesGetTokenType(builder, MULT);
                } else {
                    // Not a method form: false is returned with nothing consumed.
                    return false;
                }
                functionMarkerOpened |= parsePropertyName();
            }
            functionMarkerOpened |= parser.getFunctionParser().parseParameterListAndBody(propertyMarker, getFunctionPropertyElementType());
            // Neither a name nor a parameter list with body was opened, so one token is skipped to
            // guarantee progress.
            if (!functionMarkerOpened) {
                // erroneous case
                builder.advanceLexer();
            }
            return true;
        }, builder, JsFunctionParser.IS_GENERATOR_FUNCTION_KEY, builder.getUserData(JsFunctionParser.IS_GENERATOR_FUNCTION_KEY));
    }

    /**
     * Identifier-like keywords and literals are one-token names; "[" starts a computed name;
     * anything else is reported and false returned with nothing consumed.
     */
    public boolean parsePropertyName() {
        IElementType type = builder.getTokenType();
        if (JsKeywordSets.IDENTIFIER_KEYWORDS_AND_LITERALS.contains(type)) {
            doParsePropertyName(type);
            return true;
        } else if (type == JsTokenType.LBRACKET) {
            doParseComputedPropertyName();
            return true;
        } else {
            builder.error(JsPsiBundle.message("property.name.expected"));
            return false;
        }
    }

    /**
     * Consumes exactly one token; the type argument is unused here but passed to overrides.
     */
    public void doParsePropertyName(@Nullable IElementType type) {
        builder.advanceLexer();
    }

    private void doParseComputedPropertyName() {
        // The COMPUTED_PROPERTY_NAME node covers "[", the expression and "]".
        PsiBuilder.Marker property = builder.mark();
        builder.advanceLexer();
        parseAssignment(true);

        JsParseUtil.verifyAndPassTokenType(builder, JsTokenType.RBRACKET,"rbracket.expected");
        property.done(JsStubElementTypes.COMPUTED_PROPERTY_NAME);
    }

    protected void parsePropertyInitializer(boolean allowComma) {
        String errorMessage = allowComma ? "colon.or.comma.expected" : "colon.expected";
        // 1 - func ();
        // 2 - func
        // ();
        if (!JsParseUtil.verifyAndPassTokenType(builder, JsTokenType.COLON, errorMessage)) {
            // When the colon is missing but the value is on the same line, it is still parsed: "a
            // 1" reports the colon and keeps 1 as the value.
            if (JsParseUtil.isNewLineBefore(builder)) return;
        }
        if (!parseAssignment(true)) {
            builder.error(JsPsiBundle.message("expression.expected"));
        }
    }

    protected boolean isFunctionProperty(@NotNull PsiBuilder builder) {
        IElementType type = builder.getTokenType();
        // && binds tighter than ||: a name followed by "(", or any "[" regardless of what follows.
        return JsKeywordSets.IDENTIFIER_KEYWORDS_AND_LITERALS.contains(type) && builder.lookAhead(1) == LPAR ||
                type == JsTokenType.LBRACKET;
    }

    protected IElementType getReferenceExpressionElementType() {
        return JsElementType.REFERENCE_EXPRESSION;
    }

    @Nullable
    protected PsiBuilder.Marker parseTsSpecificExpressions(PsiBuilder.Marker leftMarker, boolean parseInheritance) {
        // Returning null ends the suffix loop of the left-hand-side parser; a non-null marker
        // would be used as the new current expression there.
        return null;
    }

    /**
     * "...expr" becomes SPREAD_EXPRESSION, anything else a plain assignment. On failure the spread
     * marker is dropped, leaving "..." as a bare token in the parent.
     */
    private boolean parseSpread() {
        if (builder.getTokenType() == DOT_DOT_DOT) {
            PsiBuilder.Marker marker = builder.mark();
            builder.advanceLexer();
            if (!parseAssignment(true)) {
                builder.error(JsPsiBundle.message("expression.expected"));
                marker.drop();
                return false;
            }
            marker.done(JsElementType.SPREAD_EXPRESSION);
        }
        else if (!parseAssignment(true)) {
            builder.error(JsPsiBundle.message("expression.expected"));
            return false;
        }

        return true;
    }

    protected boolean parseNew() {
        // For "new Foo(1).bar" this consumes "new Foo" with calls disabled, returns true, and the
        // caller's suffix loop then closes NEW_EXPRESSION over "new Foo(1)" before continuing with
        // ".bar"; "new Foo;" is closed as NEW_EXPRESSION when that loop ends.
        if (builder.lookAhead(1) != FUNCTION_KEYWORD) {
            builder.advanceLexer();
            boolean passed = JsExpressionLeftHandSideParser.builder()
                    .expressionParser(this)
                    .builder(builder)
                    .isExpressionFlag(true).build().parse();
            if (!passed) {
                builder.error(JsPsiBundle.message("expression.expected"));
            }
            // Pairs of "[]" after the constructed type are skipped; a "[" not followed by "]" is
            // reported and parsing stops here.
            while(builder.getTokenType() == LBRACKET){    // e.g. var x = new Function[] {}(22);
                builder.advanceLexer();     // skip [
                if (builder.getTokenType() != RBRACKET) {
                    builder.error(JsPsiBundle.message("rbracket.expected"));
                    return true;
                }
                builder.advanceLexer();     // skip ]
            }
            return true;
        }
        else {
            // "new function ..." is closed here, and false keeps the caller from wrapping it in a
            // second NEW_EXPRESSION.
            createPsi(() -> {
                        builder.advanceLexer();
                        parser.getFunctionParser().parseFunction();
                    },
                    JsStubElementTypes.NEW_EXPRESSION);
            return false;
        }
    }

    /**
     * Parses "{ expr }" inside XML. In template mode everything after the closing brace up to end
     * of input is consumed; otherwise, when "}" is missing, tokens are skipped up to and including
     * the next XML_RBRACE or end of input.
     */
    public void parseXmlEmbeddedExpression(final boolean es6TemplateExpression) {
        createPsi(() -> {
            JsParseUtil.verifyAndPassTokenType(builder, JsTokenType.XML_LBRACE, "lbrace.expected");
            parseArgument();

            if (es6TemplateExpression) {
                JsParseUtil.verifyAndPassTokenType(builder, JsTokenType.XML_RBRACE, "rbrace.expected");
                JsParser.advanceLexerToEof(builder);
            } else {
                if (!JsParseUtil.verifyAndPassTokenType(builder, JsTokenType.XML_RBRACE, "rbrace.expected")) {
                    IElementType next;
                    do {
                        if (builder.eof()) {
                            break;
                        }
                        next = builder.getTokenType();
                        builder.advanceLexer();
                    } while (next != JsTokenType.XML_RBRACE);
                }
            }
        }, JsStubElementTypes.XML_EMBEDDED_EXPRESSION);
    }

    protected IElementType getFunctionPropertyElementType() {
        return JsStubElementTypes.FUNCTION_PROPERTY;
    }

    public void parseDestructuringRestOperator(@NotNull IElementType elementType, boolean definition, boolean simpleTypesEnabled) {
        createPsi(() -> {}, doParseDestructuringRestOperator(elementType, definition, simpleTypesEnabled));
    }

    /**
     * Runs the target parse with elementType passed to runUserDataSafe under
     * DESTRUCTURING_CONTEXT_ELEMENT_TYPE, which is where identifier targets find their node type.
     */
    public IElementType doParseDestructuringRestOperator(@NotNull IElementType elementType, boolean definition, boolean simpleTypesEnabled) {
        return JsParseUtil.runUserDataSafe(() -> doParseDestructuringRestOperator(definition, simpleTypesEnabled),
                builder, DESTRUCTURING_CONTEXT_ELEMENT_TYPE, elementType);
    }

    /**
     * Produces no node of its own; missing parentheses are reported and parsing continues.
     */
    void parseExpressionInParenth() {
        JsParseUtil.verifyAndPassTokenType(builder, JsTokenType.LPAR, "lparenth.expected");
        parseExpression();
        JsParseUtil.verifyAndPassTokenType(builder, JsTokenType.RPAR, "rparenth.expected");
    }

    private void parseYield() {
        createPsi(() -> {
            builder.advanceLexer(); // skip yield
            // A line break right after yield leaves it without an operand, so the next line starts
            // a new statement.
            if (JsParseUtil.isNewLineBefore(builder)) {
                // yield no expr
            } else {
                // "yield* g" consumes the star and then parses g as the operand.
                JsPsiUtil.advanceLexerIfMatchesGetTokenType(builder, MULT);
                parseAssignment(true);
            }
        }, JsElementType.COMPOSITE_ELEMENT);
    }

    /**
     * @return true if anything was parsed, false otherwise
     */
    public boolean parseDecorators() {
        boolean parsed = false;
        // Each "@expr" becomes a DECORATOR; with isIndexedAccessFlag set, a following "[" is not
        // taken as indexing and stays for the decorated member.
        while (builder.getTokenType() == JsTokenType.AT) {
            createPsi(() -> {
                builder.advanceLexer();
                JsExpressionLeftHandSideParser.builder()
                        .expressionParser(parser.getExpressionParser())
                        .isIndexedAccessFlag(true)
                        .builder(builder).build().parse();
            }, JsStubElementTypes.DECORATOR);
            parsed = true;
        }
        return parsed;
    }

    /**
     * One pending binary node: its open marker at the left operand, the operator priority, and the
     * element type to close it with.
     */
    private record MarkerWrapper(PsiBuilder.Marker marker, int priority, IElementType elementType) {
    }

    /**
     * Single-use parser for a primary or new expression followed by member, call, index and
     * tagged-template suffixes. isExpressionFlag turns off call parsing, isIndexedAccessFlag turns
     * off "[...]" indexing, and isInheritanceFlag is passed to the TS hook.
     */
    public static class JsExpressionLeftHandSideParser {
        private final Boolean isExpressionFlag;
        private final Boolean isIndexedAccessFlag;
        private final Boolean isInheritanceFlag;

        private final JsExpressionParser<?> expressionParser;
        private final PsiBuilder builder;

        /**
         * Each suffix closes the current marker and precedes it, so "a.b(c)[d]" becomes
         * INDEXED(CALL(REFERENCE(a.b), (c)), [d]).
         */
        public boolean parse() {
            boolean newExpression = false;
            PsiBuilder.Marker expr = builder.mark();
            IElementType tokenType = builder.getTokenType();
            if (tokenType == JsTokenType.SHARP && builder.getUserData(JsExpressionParser.IS_PIPE_OPERATOR) == Boolean.TRUE) {
                throw JsUtil.unsupportedOperationException();
            }

            if (tokenType == NEW_KEYWORD) {
                newExpression = expressionParser.parseNew();
            } else if (JsTokenType.isTokenSequence(builder, IMPORT_KEYWORD, DOT, IDENTIFIER)) {
                // Skips "import" and ".", then compares the raw source text of the name token with
                // "meta"; at end of input the text stays null and the error is reported.
                JsPsiUtil.advanceLexerGetTokenType(builder, 2);

                CharSequence rawTokenText = null;
                if (!builder.eof()) {
                    rawTokenText = builder.getOriginalText().subSequence(builder.rawTokenTypeStart(0), builder.rawTokenTypeStart(1));
                }
                if (!StringUtil.equals("meta", rawTokenText)) {
                    builder.error(JsPsiBundle.message("only.meta.is.accepted.as.meta.property.for.import"));
                }

                builder.advanceLexer();

                expr.done(JsElementType.IMPORT_META_EXPRESSION);
                // Preceding lets member suffixes follow, as in "import.meta.url".
                expr = expr.precede();
            } else if (JsTokenType.isTokenSequence(builder, IMPORT_KEYWORD, LPAR)) {
                parseDynamicImport(expr);
                // The dynamic import node is closed inside the call, so only a new wrapper marker
                // is needed for further suffixes.
                expr = expr.precede();
            } else if (JsTokenType.isTokenSequence(expressionParser.builder, ASYNC_KEYWORD, FUNCTION_KEYWORD)) {
                expressionParser.parser.getFunctionParser().parseFunction();
            } else if (expressionParser.parsePrimary()) {
                // MemberExpression: PrimaryExpression
            } else {
                expr.drop();
                return false;
            }

            while (true) {
                IElementType cur = builder.getTokenType();
                boolean parsed = true;
                if (cur == JsTokenType.DOT || cur == JsTokenType.ELVIS) {
                    // MemberExpression: MemberExpression "." IdentifierName
                    IElementType existingTokenType = cur;
                    builder.advanceLexer();
                    // An "@" directly after the dot is consumed before the name is checked.
                    cur = JsPsiUtil.advanceLexerIfMatchesGetTokenType(builder, AT);
                    if (cur == ANY_IDENTIFIER || JsParseUtil.isIdentifierName(cur)) {
                        PsiBuilder.Marker property = builder.mark();
                        builder.advanceLexer();

                        if (builder.getTokenType() == COLON_COLON) {
                            throw JsUtil.unsupportedOperationException();
                        }
                        // The name stays a plain token inside the reference node.
                        property.drop();
                    } else if (existingTokenType == JsTokenType.ELVIS && (cur == JsTokenType.LPAR || cur == JsTokenType.LBRACKET)) {
                        // optional chain method call or indexing
                        continue;
                    } else {
                        // A missing name is reported, but the reference is still closed, so "a."
                        // yields a reference with an error.
                        builder.error(JsPsiBundle.message("name.expected"));
                    }
                    expr.done(expressionParser.getReferenceExpressionElementType());
                    expr = expr.precede();
                } else if (cur == BACKQUOTE) {
                    // TemplateLiteral.substitutionTemplate: `...
                    expressionParser.parseStringTemplateExpression();
                    // A template right after an expression is a tagged template; the node covers
                    // both the tag and the template.
                    expr.done(JsStubElementTypes.STRING_TEMPLATE_LITERAL_EXPRESSION);
                    expr = expr.precede();
                } else if (!isIndexedAccessFlag && cur == LBRACKET) {
                    // MemberExpression: MemberExpression "[" Expression "]"
                    builder.advanceLexer();
                    expressionParser.parseExpression();
                    JsParseUtil.verifyAndPassTokenType(builder, JsTokenType.RBRACKET, "rbracket.expected");
                    expr.done(JsElementType.INDEXED_ACCESS_EXPRESSION);
                    expr = expr.precede();
                } else if (!isExpressionFlag && cur == LPAR) {
                    expressionParser.parseArgumentList();
                    expr.done(newExpression ? JsStubElementTypes.NEW_EXPRESSION : JsStubElementTypes.CALL_EXPRESSION);
                    expr = expr.precede();
                    // Only the first argument list after new belongs to it: "new A()()" gives
                    // NEW_EXPRESSION then CALL_EXPRESSION.
                    newExpression = false;
                } else {
                    PsiBuilder.Marker marker = expressionParser.parseTsSpecificExpressions(expr, isInheritanceFlag);
                    if (marker != null) {
                        expr = marker;
                    } else {
                        parsed = false;
                    }
                }
                if (!parsed) {
                    // A new without arguments is closed here; otherwise the empty marker left by
                    // the last precede is dropped.
                    if (newExpression) {
                        expr.done(JsStubElementTypes.NEW_EXPRESSION);
                    }
                    else {
                        expr.drop();
                    }
                    return true;
                }
            }
        }

        public void parseDynamicImport() {
            parseDynamicImport(builder.mark());
        }

        /**
         * Skips "import" and "(", parses the specifier and an optional second argument, and
         * accepts a trailing comma after either, as in "import(a,)" or "import(a, b,)".
         */
        public void parseDynamicImport(PsiBuilder.Marker importExpression) {
            JsPsiUtil.advanceLexerGetTokenType(builder, 2);
            expressionParser.parseAssignment(false);
            if (builder.getTokenType() == JsTokenType.COMMA) {
                builder.advanceLexer();
                if (builder.getTokenType() != JsTokenType.RPAR) {
                    expressionParser.parseAssignment(false);
                    JsPsiUtil.advanceLexerIfMatchesGetTokenType(builder, JsTokenType.COMMA);
                }
            }
            JsParseUtil.verifyAndPassTokenType(builder, RPAR, "rparenth.expected");
            importExpression.done(JsElementType.COMPOSITE_ELEMENT);
        }

        /**
         * Defaults for flags not set on the builder; each is false.
         */
        private static Boolean defaultExpressionFlag() { return false; }

        private static Boolean defaultIndexedAccessFlag() { return false; }

        private static Boolean defaultInheritanceFlag() { return false; }

        JsExpressionLeftHandSideParser(Boolean isExpressionFlag, Boolean isIndexedAccessFlag, Boolean isInheritanceFlag, JsExpressionParser<?> expressionParser, PsiBuilder builder) {
            this.isExpressionFlag = isExpressionFlag;
            this.isIndexedAccessFlag = isIndexedAccessFlag;
            this.isInheritanceFlag = isInheritanceFlag;
            this.expressionParser = expressionParser;
            this.builder = builder;
        }

        public static JsExpressionLeftHandSideParserBuilder builder() {
            return new JsExpressionLeftHandSideParserBuilder();
        }

        /**
         * Each flag keeps a value plus a separate "set" bit, so build can tell an unset flag from
         * one set explicitly and apply the default only to the former.
         */
        public static class JsExpressionLeftHandSideParserBuilder {
            private boolean isExpressionFlagSet;
            private Boolean isExpressionFlagValue;
            private boolean isIndexedAccessFlagSet;
            private Boolean isIndexedAccessFlagValue;
            private boolean isInheritanceFlagSet;
            private Boolean isInheritanceFlagValue;
            private JsExpressionParser<?> expressionParser;
            private PsiBuilder builder;

            JsExpressionLeftHandSideParserBuilder() {}

            public JsExpressionLeftHandSideParserBuilder isExpressionFlag(Boolean isExpressionFlag) {
                this.isExpressionFlagValue = isExpressionFlag;
                this.isExpressionFlagSet = true;
                return this;
            }
            public JsExpressionLeftHandSideParserBuilder isIndexedAccessFlag(Boolean isIndexedAccessFlag) {
                this.isIndexedAccessFlagValue = isIndexedAccessFlag;
                this.isIndexedAccessFlagSet = true;
                return this;
            }
            public JsExpressionLeftHandSideParserBuilder isInheritanceFlag(Boolean isInheritanceFlag) {
                this.isInheritanceFlagValue = isInheritanceFlag;
                this.isInheritanceFlagSet = true;
                return this;
            }
            public JsExpressionLeftHandSideParserBuilder expressionParser(JsExpressionParser<?> expressionParser) {
                this.expressionParser = expressionParser;
                return this;
            }
            public JsExpressionLeftHandSideParserBuilder builder(PsiBuilder builder) {
                this.builder = builder;
                return this;
            }

            public JsExpressionLeftHandSideParser build() {
                Boolean isExpressionFlagValue = this.isExpressionFlagValue;
                if (!this.isExpressionFlagSet) {
                    isExpressionFlagValue = JsExpressionLeftHandSideParser.defaultExpressionFlag();
                }
                Boolean isIndexedAccessFlagValue = this.isIndexedAccessFlagValue;
                if (!this.isIndexedAccessFlagSet) {
                    isIndexedAccessFlagValue = JsExpressionLeftHandSideParser.defaultIndexedAccessFlag();
                }
                Boolean isInheritanceFlagValue = this.isInheritanceFlagValue;
                if (!this.isInheritanceFlagSet) {
                    isInheritanceFlagValue = JsExpressionLeftHandSideParser.defaultInheritanceFlag();
                }
                return new JsExpressionLeftHandSideParser(isExpressionFlagValue, isIndexedAccessFlagValue, isInheritanceFlagValue, expressionParser, builder);
            }

            @Override
            public String toString() {
                // Shows the stored flag values as given, null for unset ones, not the defaults
                // that build applies.
                return "JsExpressionParser.JsExpressionLeftHandSideParser.JsExpressionLeftHandSideParserBuilder(isExpressionFlag$value=" + this.isExpressionFlagValue + ", isIndexedAccessFlag$value=" + this.isIndexedAccessFlagValue + ", isInheritanceFlag$value=" + this.isInheritanceFlagValue + ", expressionParser=" + this.expressionParser + ", builder=" + this.builder + ")";
            }
        }
    }
}
