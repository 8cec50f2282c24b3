/*
 * Defines shared TokenSet constants that group the element and token types of the JavaScript and
 * TypeScript PSI tree, for code that asks whether a node is a statement, scope, variable, class,
 * keyword, operator or bracket. Larger sets are unions, built with TokenSet.orSet, of smaller ones
 * declared above them, and several are filled by predicate or by class through forAllMatching. All
 * are computed once, when the class initializes, in textual order, so a set may only read
 * constants declared earlier in the file; a later one would not yet be assigned.
 */
package com.obriro.javascript.psi.js.stubs;

import com.obriro.javascript.JsKeywordSets;
import com.obriro.javascript.lexer.JsTokenType;
import com.obriro.javascript.psi.js.impl.JsFileElementType;
import com.obriro.javascript.psi.js.impl.JsHtmlScriptContentStubElementType;
import com.obriro.javascript.psi.js.stubs.impl.JsClassStubElementType;
import com.obriro.javascript.psi.js.stubs.impl.JsDestructuringParameterStubElementType;
import com.obriro.javascript.psi.js.stubs.impl.JsDestructuringPsiElementStubElementType;
import com.obriro.javascript.psi.js.stubs.impl.JsParameterStubElementType;
import com.obriro.javascript.psi.js.stubs.impl.JsVariableStubElementType;
import com.obriro.javascript.psi.ts.stubs.TsStubElementTypes;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.tree.TokenSet;
import com.intellij.util.ArrayUtil;

import org.jetbrains.annotations.NotNull;

public final class JsAggregateElementTypes {
    /**
     * 코드 블록 요소를 포함하는 Token Set 입니다.
     */
    public static final TokenSet CODE_BLOCK_STATEMENTS = getCodeBlockStatements();

    /**
     * Wrapping a single set in orSet leaves one member, JsElementType.CODE_BLOCK.
     */
    private static TokenSet getCodeBlockStatements() {
        return TokenSet.orSet(TokenSet.create(JsElementType.CODE_BLOCK));
    }

    /**
     * Declaration modifier keywords: declare, export, internal and the three access levels.
     */
    public static final TokenSet MODIFIER_KEYWORDS =
            TokenSet.create(JsTokenType.DECLARE_KEYWORD, JsTokenType.EXPORT_KEYWORD, JsTokenType.INTERNAL_KEYWORD, JsTokenType.PRIVATE_KEYWORD, JsTokenType.PROTECTED_KEYWORD, JsTokenType.PUBLIC_KEYWORD);
    /**
     * Keywords that open a type-like declaration: enum, class, interface and type.
     */
    @NotNull
    public static final TokenSet CLASS_KEYWORDS = TokenSet.create(JsTokenType.ENUM_KEYWORD, JsTokenType.CLASS_KEYWORD, JsTokenType.INTERFACE_KEYWORD, JsTokenType.TYPE_KEYWORD);

    /**
     * A name may be a keyword token allowed as an identifier or a whole reference expression.
     */
    public static final TokenSet IDENTIFIER_NAMES = TokenSet.orSet(JsKeywordSets.IDENTIFIER_KEYWORDS, TokenSet.create(JsElementType.REFERENCE_EXPRESSION));
    /**
     * Merges the listed statement elements, every variable declaration statement form and code
     * blocks, so CODE_BLOCK_STATEMENTS must be initialized above this line.
     */
    public static final TokenSet STATEMENTS = TokenSet.orSet(
            TokenSet.create(

                    JsElementType.BREAK_STATEMENT, JsElementType.CONTINUE_STATEMENT, JsElementType.DEBUGGER_STATEMENT,
                    JsElementType.DO_WHILE_STATEMENT, JsElementType.EMPTY_STATEMENT, JsElementType.EXPRESSION_STATEMENT,
                    JsElementType.FOREACH_STATEMENT, JsElementType.FOR_STATEMENT, JsElementType.IF_STATEMENT, JsElementType.LABEL_STATEMENT,
                    JsElementType.SWITCH_STATEMENT, JsElementType.THROW_STATEMENT, JsElementType.TRY_STATEMENT, JsElementType.WHILE_STATEMENT,
                    JsStubElementTypes.RETURN_STATEMENT),
            JsElementType.ALL_VARIABLE_DECLARATION_STATEMENTS
            ,
            CODE_BLOCK_STATEMENTS);

    /**
     * Keeps the TypeScript enum type, matched by identity, plus every element type that is a
     * JsClassStubElementType instance; TokenSet.forAllMatching scans the element types registered
     * when it runs, so types created afterwards are not included.
     */
    private static TokenSet getClassTokenSet() {
        return TokenSet.forAllMatching(elementType -> elementType == TsStubElementTypes.TS_ENUM || (elementType instanceof JsClassStubElementType));
    }

    /**
     * Must stay above ALL_TOKEN_SET and SCOPE_TOKEN_SET, which read it during class
     * initialization.
     */
    public static final TokenSet CLASSES = getClassTokenSet();
    public static final TokenSet TS_MODULES_TOKEN_SET = TokenSet.create();
    public static final TokenSet MODULES_TOKEN_SET = TokenSet.orSet(
            TS_MODULES_TOKEN_SET,
            TokenSet.create()
    );
    public static final TokenSet EXPORTS_IMPORTS_TOKEN_SET = TokenSet.create();
    /**
     * 문, 함수 선언, 클래스, 모듈, 내보내기/가져오기 요소를 모두 포함하는 Token Set 입니다.
     */
    public static final TokenSet ALL_TOKEN_SET = TokenSet.orSet(
            STATEMENTS,
            JsElementType.FUNCTION_DECLARATIONS,
            CLASSES,
            MODULES_TOKEN_SET,
            EXPORTS_IMPORTS_TOKEN_SET,
            TokenSet.create()
    );

    /**
     * 스코프를 허용하는 요소입니다.
     * Functions, classes, modules and function types.
     */
    public static final TokenSet SCOPE_TOKEN_SET = TokenSet.orSet(
            JsElementType.ALL_FUNCTIONS,
            CLASSES,
            MODULES_TOKEN_SET
            ,
            TokenSet.create(
                    TsStubElementTypes.TS_FUNCTION_TYPE
            )
    );

    /**
     * Token Set 내의 모든 속성 요소를 포함하는 Token Set 입니다.
     */
    public static final TokenSet PROPERTY_TOKEN_SET = getPropertyTokenSet();


    /**
     * Collects every registered element type that is a JsPropertyStubElementType instance.
     */
    private static TokenSet getPropertyTokenSet() {
        return TokenSet.forAllMatching(it -> it instanceof JsPropertyStubElementType);
    }

    public static final TokenSet PARAMETERS_TOKEN_SET = getParametersTokenSet();

    /**
     * Parameters are chosen by type, as any JsParameterStubElementType instance, rather than
     * listed one by one.
     */
    private static TokenSet getParametersTokenSet() {
        return TokenSet.orSet(
                TokenSet.forAllMatching(it -> it instanceof JsParameterStubElementType),
                TokenSet.create(

                )
        );
    }

    /**
     * 변수, 필드 및 매개변수 선언을 포함하는 Token Set 입니다.
     * 매개변수, 변수 및 필드를 참조하는 모든 표현식을 포함하지 않습니다.
     */
    public static final TokenSet VARIABLES_PARAMETERS_TOKEN_SET = getVariablesParametersTokenSet();

    /**
     * Unites the plain and TypeScript variable stubs, all fields, the parameter set and every
     * JsVariableStubElementType found by JsTokenType.forAllMatching; it reads
     * PARAMETERS_TOKEN_SET, so that constant must be initialized first.
     */
    private static TokenSet getVariablesParametersTokenSet() {
        return TokenSet.orSet(
                TokenSet.create(
                        JsStubElementTypes.VARIABLE
                        , TsStubElementTypes.TS_VARIABLE
                ),
                JsElementType.ALL_FIELDS,
                PARAMETERS_TOKEN_SET,
                JsTokenType.forAllMatching(JsVariableStubElementType.class)
        );
    }

    /**
     * Destructuring elements in both parameter and general form, selected by their element type
     * classes.
     */
    public static final TokenSet DESTRUCTURING_PSI_ELEMENT_TOKEN_SET =
            JsTokenType.forAllMatching(
                    JsDestructuringParameterStubElementType.class,
                    JsDestructuringPsiElementStubElementType.class
            );
    /**
     * 변수와 매개변수 및 구조분해 할당을 포함하는 TokenSet 입니다.
     */
    public static final TokenSet ALL_VARIABLES_TOKEN_SET = TokenSet.orSet(
            VARIABLES_PARAMETERS_TOKEN_SET, DESTRUCTURING_PSI_ELEMENT_TOKEN_SET
    );

    /**
     * 변수, 매개변수, 구조분해 할당을 포함하는 Token Set 입니다.
     * (및 배열 및 개체 구조 분해)
     */
    public static final TokenSet ALL_VARIABLES_AND_DESTRUCTURING_PATTERNS_TOKEN_SET = TokenSet.orSet(ALL_VARIABLES_TOKEN_SET,
            TokenSet.create(JsStubElementTypes.DESTRUCTURING_ARRAY,JsStubElementTypes.DESTRUCTURING_OBJECT)
    );

    /**
     * 변수, 매개변수, 구조분해 할당을 포함하는 Token Set 입니다.
     */
    public static final TokenSet DESTRUCTURING_VARIABLES_PARAMETERS_TOKEN_SET = TokenSet.orSet(
            DESTRUCTURING_PSI_ELEMENT_TOKEN_SET
            , VARIABLES_PARAMETERS_TOKEN_SET
    );

    /**
     * 인수 목록 요소의 Token Set 입니다.
     */
    public static final TokenSet ARGUMENT_LIST_TOKEN_SET = getArgumentListTokenSet();

    /**
     * An argument list is represented by the expression-list element.
     */
    private static TokenSet getArgumentListTokenSet() {
        return TokenSet.create(JsElementType.EXPRESSION_LIST
        );
    }

    /**
     * 코드 블록 범위를 형성하는 요소의 TokenSet 집합입니다.
     */
    public static final TokenSet CODE_BLOCK_SCOPES = TokenSet.orSet(CODE_BLOCK_STATEMENTS, TokenSet.create(
            JsElementType.FOR_STATEMENT, JsElementType.FOREACH_STATEMENT, JsElementType.CATCH_SECTION));


    /**
     * 범위를 형성하는 요소와 파일 요소를 포함하는 Token Set 입니다.
     */
    public static final TokenSet SCOPE_AND_FILE_TYPES = TokenSet.orSet(SCOPE_TOKEN_SET,
            TokenSet.forAllMatching(elementType -> elementType instanceof JsFileElementType),
            TokenSet.create()
    );


    /**
     * 범위를 형성하는 모든 요소를 포함하는 Token Set 입니다.
     */
    public static final TokenSet ALL_SCOPE_TYPES = TokenSet.orSet(SCOPE_AND_FILE_TYPES, CODE_BLOCK_SCOPES);


    /**
     * String keywords for get and set methods, contained within classes, objects and object literals.
     */
    @NotNull
    public static final TokenSet GET_SET_KEYWORDS = TokenSet.create(JsTokenType.GET_KEYWORD, JsTokenType.SET_KEYWORD);

    /**
     * Tokens that can introduce a function: the function keyword plus the get and set accessor
     * keywords.
     */
    public static final TokenSet FUNCTION_KEYWORDS =
            TokenSet.orSet(TokenSet.create(JsTokenType.FUNCTION_KEYWORD), GET_SET_KEYWORDS
            );


    /**
     * Keywords for the let, var, and const statements.
     */
    public static final TokenSet VARIABLE_KEYWORDS =
            TokenSet.create(JsTokenType.VAR_KEYWORD, JsTokenType.LET_KEYWORD, JsTokenType.CONST_KEYWORD);

    /**
     * ALL_TOKEN_SET together with the left brace.
     */
    public static final TokenSet ALL_TOKEN_SET_AND_LBRACE =
            TokenSet.orSet(ALL_TOKEN_SET,
                    TokenSet.create(JsTokenType.LBRACE)
            );

    /**
     * Modifiers together with variables, parameters and destructuring elements.
     */
    public static final TokenSet MODIFIERS_AND_ALL_VARIABLES_TOKEN_SET =
            TokenSet.orSet(JsTokenType.ALL_MODIFIERS,
                    ALL_VARIABLES_AND_DESTRUCTURING_PATTERNS_TOKEN_SET
            );


    /**
     * Identifier keywords, literals and the colon.
     */
    public static final TokenSet PROPERTY_NAMES_TOKEN_SET =
            TokenSet.orSet(JsKeywordSets.IDENTIFIER_KEYWORDS_AND_LITERALS,
                    TokenSet.create(JsTokenType.COLON)
            );


    /**
     * 화살표 토큰 (=>, ->) 입니다.
     */
    public static final TokenSet ARROWS =
            TokenSet.create(JsTokenType.EQGT, JsTokenType.MINUSGT);

    /**
     * All operation tokens plus both arrow tokens, so => and -> count as operators here.
     */
    public static final TokenSet ALL_OPERATORS = TokenSet.orSet(JsTokenType.OPERATIONS, JsAggregateElementTypes.ARROWS);

    /**
     * ArrayUtil.append on an empty array yields a one-element array, so this set holds only
     * EXPORT_DEFAULT_STATEMENT.
     */
    public static final TokenSet EXPORT_DEFAULT_STATEMENTS =
            TokenSet.create(ArrayUtil.append(new IElementType[0], JsStubElementTypes.EXPORT_DEFAULT_STATEMENT));

    /**
     * Class expressions, built the same one-element way, joined with every function expression
     * type.
     */
    public static final TokenSet FUNCTION_CLASS_EXPRESSIONS = TokenSet.orSet(
            TokenSet.create(ArrayUtil.append(new IElementType[0], JsStubElementTypes.CLASS_EXPRESSION)),
            JsElementType.FUNCTION_EXPRESSIONS
    );

    /**
     * The members of VARIABLES_PARAMETERS_TOKEN_SET and DESTRUCTURING_PSI_ELEMENT_TOKEN_SET, plus
     * EMPTY_EXPRESSION.
     */
    public static final TokenSet VARIABLES_DESTRUCTURING_PSI_ELEMENT_TOKEN_SET = TokenSet.orSet(
            VARIABLES_PARAMETERS_TOKEN_SET,
            TokenSet.create(JsElementType.EMPTY_EXPRESSION
            ),
            DESTRUCTURING_PSI_ELEMENT_TOKEN_SET
    );
    /**
     * The const keyword together with the identifier keywords.
     */
    @NotNull
    public static final TokenSet CONST_IDENTIFIER_KEYWORDS =
            TokenSet.orSet(TokenSet.create(JsTokenType.CONST_KEYWORD), JsKeywordSets.IDENTIFIER_KEYWORDS);

    /**
     * The plus and minus tokens.
     */
    @NotNull
    public static final TokenSet PLUS_MINUS_TOKENS = TokenSet.create(JsTokenType.PLUS, JsTokenType.MINUS);

    /**
     * 이 선언 요소에 대한 모든 케이스 레이블 및 기본 레이블 요소입니다.
     * Example of these statement are:
     * case IDENTIFIER:
     *     break;
     * default:
     *     break;
     */
    public static final TokenSet CASE_DEFAULT_LABELS = getCaseDefaultLabelsTokenSet();

    /**
     * Built by JsTokenType.forAllMatching from the case/default label element type.
     */
    private static TokenSet getCaseDefaultLabelsTokenSet() {
        return JsTokenType.forAllMatching(JsElementType.CASE_DEFAULT_LABEL);
    }

    /**
     * Selected by element type class, JsHtmlScriptContentStubElementType.
     */
    public static final TokenSet HTML_SCRIPT_CONTENT_TOKEN_SET = JsTokenType.forAllMatching(JsHtmlScriptContentStubElementType.class);


    /**
     * The opening parenthesis and the less-than token.
     */
    @NotNull
    public static final TokenSet LPAR_LT_TOKENS = TokenSet.create(JsTokenType.LPAR, JsTokenType.LT);

    /**
     * The opening and closing tokens of all three bracket kinds: parentheses, square brackets and
     * braces.
     */
    public static final TokenSet ALL_PARENTHESIS_TOKEN_SET =
            TokenSet.create(JsTokenType.LPAR, JsTokenType.RPAR, JsTokenType.LBRACKET, JsTokenType.RBRACKET, JsTokenType.LBRACE, JsTokenType.RBRACE);
}
