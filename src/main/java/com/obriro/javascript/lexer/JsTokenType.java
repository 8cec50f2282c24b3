/*
 * Defines the token types that the JavaScript lexer and parser share, the TokenSet groups built
 * from them, and small static helpers for testing tokens against those groups. JsElementType
 * constants carry an upper-case debug name and JsKeywordElementType constants carry the keyword's
 * source text. Several constants alias platform types from TokenType and XmlTokenType, so tokens
 * produced by the platform or by embedded XML are the very same objects. The sets are built from
 * earlier fields while the interface initializes, so declaration order matters: a qualified
 * reference to a field declared further down would read null at that point.
 */
package com.obriro.javascript.lexer;

import com.obriro.javascript.psi.js.JsElementType;
import com.obriro.javascript.psi.js.JsKeywordElementType;
import com.obriro.javascript.psi.js.stubs.JsStubElementTypes;
import com.intellij.lang.PsiBuilder;
import com.intellij.psi.TokenType;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.tree.TokenSet;
import com.intellij.psi.xml.XmlTokenType;
import com.intellij.util.ArrayUtil;

import java.util.Arrays;

import org.jetbrains.annotations.NotNull;

/**
 * Every field here is implicitly public static final, so each token type is one shared instance
 * and tokens can be compared by identity, as isTokenSequence and the single-type forAllMatching
 * overload do.
 */
public interface JsTokenType {
  IElementType RPAR = new JsElementType("RPAR");
  IElementType LPAR = new JsElementType("LPAR");
  /**
   * AND_AND_EQ and OR_OR_EQ are the compound-assignment forms of ANDAND and OROR; they belong to
   * COMPOUND_ASSIGNMENT_OPS below, not to ASSOC_OPERATIONS.
   */
  IElementType AND_AND_EQ = new JsElementType("AND_AND_EQ");
  IElementType ANDAND = new JsElementType("ANDAND");
  IElementType ANDEQ = new JsElementType("ANDEQ");
  IElementType AND = new JsElementType("AND");
  /**
   * Keyword types are built from the keyword's text rather than an upper-case name; AS_KEYWORD and
   * IS_KEYWORD reach OPERATIONS only through its trailing extra list.
   */
  IElementType AS_KEYWORD = new JsKeywordElementType("as");
  IElementType AWAIT_KEYWORD = new JsKeywordElementType("await");
  IElementType COLON = new JsElementType("COLON");
  IElementType COMMA = new JsElementType("COMMA");
  IElementType DELETE_KEYWORD = new JsKeywordElementType("delete");
  IElementType DIVEQ = new JsElementType("DIVEQ");
  IElementType DIV = new JsElementType("DIV");
  IElementType EQEQEQ = new JsElementType("EQEQEQ");
  IElementType EQEQ = new JsElementType("EQEQ");
  IElementType EQ = new JsElementType("EQ");
  IElementType EXCL = new JsElementType("EXCL");
  IElementType GE = new JsElementType("GE");
  IElementType GTGTEQ = new JsElementType("GTGTEQ");
  IElementType GTGTGTEQ = new JsElementType("GTGTGTEQ");
  IElementType GTGTGT = new JsElementType("GTGTGT");
  IElementType GTGT = new JsElementType("GTGT");
  IElementType GT = new JsElementType("GT");
  IElementType IN_KEYWORD = new JsKeywordElementType("in");
  IElementType INSTANCEOF_KEYWORD = new JsKeywordElementType("instanceof");
  IElementType IS_KEYWORD = new JsKeywordElementType("is");
  IElementType LE = new JsElementType("LE");
  IElementType LTLTEQ = new JsElementType("LTLTEQ");
  IElementType LTLT = new JsElementType("LTLT");
  IElementType LT = new JsElementType("LT");
  IElementType MINUSEQ = new JsElementType("MINUSEQ");
  IElementType MINUSMINUS = new JsElementType("MINUSMINUS");
  IElementType MINUS = new JsElementType("MINUS");
  IElementType MULTEQ = new JsElementType("MULTEQ");
  IElementType MULTMULTEQ = new JsElementType("MULTMULTEQ");
  IElementType MULTMULT = new JsElementType("MULTMULT");
  IElementType MULT = new JsElementType("MULT");
  IElementType NE = new JsElementType("NE");
  IElementType NEQEQ = new JsElementType("NEQEQ");
  IElementType OREQ = new JsElementType("OREQ");
  IElementType OR = new JsElementType("OR");
  IElementType OR_OR_EQ = new JsElementType("OR_OR_EQ");
  IElementType OROR = new JsElementType("OROR");
  IElementType PERCEQ = new JsElementType("PERCEQ");
  IElementType PERC = new JsElementType("PERC");
  IElementType PIPE = new JsElementType("PIPE");
  IElementType PLUSEQ = new JsElementType("PLUSEQ");
  IElementType PLUS = new JsElementType("PLUS");
  IElementType PLUSPLUS = new JsElementType("PLUSPLUS");
  IElementType QUEST = new JsElementType("QUEST");
  IElementType QUEST_QUEST_EQ = new JsElementType("QUEST_QUEST_EQ");
  IElementType QUEST_QUEST = new JsElementType("QUEST_QUEST");
  IElementType TILDE = new JsElementType("TILDE");
  IElementType TYPEOF_KEYWORD = new JsKeywordElementType("typeof");
  IElementType VOID_KEYWORD = new JsKeywordElementType("void");
  IElementType XOREQ = new JsElementType("XOREQ");
  IElementType XOR = new JsElementType("XOR");

  /**
   * A token may sit in several groups: PLUS and MINUS are also in UNARY_OPERATIONS, and PLUS is in
   * ASSOC_OPERATIONS as well.
   */
  TokenSet ADDITIVE_OPERATIONS = TokenSet.create(PLUS, MINUS);
  /**
   * Holds 15 tokens; a new compound operator added here flows automatically into ASSIGNMENT_OPS,
   * OPERATIONS and both derived *_SET copies.
   */
  TokenSet COMPOUND_ASSIGNMENT_OPS = TokenSet.create(PLUSEQ, MINUSEQ, MULTEQ, PERCEQ, LTLTEQ, GTGTEQ, GTGTGTEQ, ANDEQ, OREQ, XOREQ, DIVEQ, OR_OR_EQ, AND_AND_EQ, MULTMULTEQ, QUEST_QUEST_EQ);
  /**
   * This is every assignment operator, plain EQ plus all of COMPOUND_ASSIGNMENT_OPS.
   */
  TokenSet ASSIGNMENT_OPS = TokenSet.orSet(TokenSet.create(EQ), COMPOUND_ASSIGNMENT_OPS);
  /**
   * Overlaps the additive and multiplicative groups through PLUS and MULT, and adds the bitwise
   * and logical operators.
   */
  TokenSet ASSOC_OPERATIONS = TokenSet.create(PLUS, MULT, AND, OR, XOR, OROR, ANDAND);
  TokenSet EQUALITY_OPERATIONS = TokenSet.create(EQEQ, NE, EQEQEQ, NEQEQ);
  TokenSet MULTIPLICATIVE_OPERATIONS = TokenSet.create(MULT, DIV, PERC);
  /**
   * Includes the keywords instanceof and in; IN_KEYWORD is also listed in MODIFIER_KEYWORDS, so
   * membership here alone does not fix its role.
   */
  TokenSet RELATIONAL_OPERATIONS = TokenSet.create(LT, GT, LE, GE, INSTANCEOF_KEYWORD, IN_KEYWORD);
  TokenSet SHIFT_OPERATIONS = TokenSet.create(LTLT, GTGT, GTGTGT);
  /**
   * Mixes symbolic operators with the keyword operators typeof, void, delete and await.
   */
  TokenSet UNARY_OPERATIONS = TokenSet.create(PLUS, MINUS, PLUSPLUS, MINUSMINUS, TILDE, EXCL, TYPEOF_KEYWORD, VOID_KEYWORD, DELETE_KEYWORD, AWAIT_KEYWORD);
  /**
   * Union of every group above plus eight tokens in no group; MULTMULT, for example, is absent
   * from MULTIPLICATIVE_OPERATIONS and reaches this set only through the extra list.
   */
  TokenSet OPERATIONS = TokenSet.orSet(ADDITIVE_OPERATIONS, ASSIGNMENT_OPS, ASSOC_OPERATIONS, EQUALITY_OPERATIONS,
                                       MULTIPLICATIVE_OPERATIONS, RELATIONAL_OPERATIONS, SHIFT_OPERATIONS,
                                       UNARY_OPERATIONS, TokenSet.create(AS_KEYWORD, COLON, COMMA, IS_KEYWORD, MULTMULT, PIPE, QUEST, QUEST_QUEST));
  /**
   * Must stay below OPERATIONS: getOperationsSet reads that field, and if it ran earlier in
   * initialization it would read null.
   */
  TokenSet OPERATIONS_SET = getOperationsSet();
  /**
   * Likewise depends on ASSIGNMENT_OPS already being assigned when this initializer runs.
   */
  TokenSet ASSIGNMENT_OPS_SET = getAssignmentOpsSet();

  /**
   * orSet over a one-element array yields a set with the same members as ASSIGNMENT_OPS.
   */
  static TokenSet getAssignmentOpsSet() {
    return TokenSet.orSet(new TokenSet[] {ASSIGNMENT_OPS});
  }

  /**
   * Same pattern as getAssignmentOpsSet: the result has exactly the members of OPERATIONS.
   */
  static TokenSet getOperationsSet() {
    return TokenSet.orSet(new TokenSet[] {OPERATIONS});
  }

  /**
   * The predicate accepts a type when it is an instance of any given class; with an empty varargs
   * array anyMatch is false for every type, so the result is empty.
   */
  static TokenSet forAllMatching(@NotNull Class<?> ... classes) {
    return TokenSet.forAllMatching(t -> Arrays.stream(classes).anyMatch(c -> c.isInstance(t)));
  }

  /**
   * Matches by identity, so the resulting set contains at most the one given element type.
   */
  static TokenSet forAllMatching(@NotNull IElementType elementType) {
    return TokenSet.forAllMatching(t -> t == elementType);
  }



  IElementType IDENTIFIER = new JsElementType("IDENTIFIER");
  IElementType PRIVATE_IDENTIFIER = new JsElementType("PRIVATE_IDENTIFIER");
  IElementType ABSTRACT_KEYWORD = new JsKeywordElementType("abstract");
  IElementType ACCESSOR_KEYWORD = new JsKeywordElementType("accessor");
  IElementType ALIAS_KEYWORD = new JsKeywordElementType("alias");
  IElementType ANY_IDENTIFIER = new JsElementType("ANY_IDENTIFIER");
  IElementType ANY_KEYWORD = new JsKeywordElementType("any");
  IElementType ASSERT_KEYWORD = new JsKeywordElementType("assert");
  IElementType ASSERTS_KEYWORD = new JsKeywordElementType("asserts");
  IElementType ASYNC_KEYWORD = new JsKeywordElementType("async");
  IElementType AT = new JsElementType("AT");
  IElementType AWAITED_KEYWORD = new JsKeywordElementType("awaited");
  IElementType BACKQUOTE = new JsElementType("BACKQUOTE");
  /**
   * Alias of the platform bad-character token, so lexer output using either name is the same
   * object.
   */
  IElementType BAD_CHARACTER = TokenType.BAD_CHARACTER;
  IElementType BIGINT_KEYWORD = new JsKeywordElementType("bigint");
  IElementType BOOLEAN_KEYWORD = new JsKeywordElementType("boolean");
  IElementType BOOL_KEYWORD = new JsKeywordElementType("bool");
  IElementType BREAK_KEYWORD = new JsKeywordElementType("break");
  IElementType CASE_KEYWORD = new JsKeywordElementType("case");
  IElementType CATCH_KEYWORD = new JsKeywordElementType("catch");
  IElementType CDATA_END = new JsElementType("CDATA_END");
  IElementType CDATA_START = new JsElementType("CDATA_START");
  IElementType CLASS_KEYWORD = new JsKeywordElementType("class");
  IElementType COLON_COLON = new JsElementType("COLON_COLON");
  IElementType COMPONENT_KEYWORD = new JsKeywordElementType("component");
  IElementType CONST_KEYWORD = new JsKeywordElementType("const");
  IElementType CONTINUE_KEYWORD = new JsKeywordElementType("continue");
  IElementType C_STYLE_COMMENT = new JsElementType("C_STYLE_COMMENT");
  IElementType DEBUGGER_KEYWORD = new JsKeywordElementType("debugger");
  IElementType DECLARE_KEYWORD = new JsKeywordElementType("declare");
  IElementType DECORATOR_KEYWORD = new JsKeywordElementType("decorator");
  IElementType DEFAULT_KEYWORD = new JsKeywordElementType("default");
  /**
   * Fully qualified because the simple name JsElementType already refers to the imported psi
   * class; this constant reuses the stubs class's COMPOSITE_ELEMENT, which then counts as a
   * comment through JS_COMMENT_BIT_SET.
   */
  IElementType DOC_COMMENT = com.obriro.javascript.psi.js.stubs.JsElementType.COMPOSITE_ELEMENT;
  IElementType DO_KEYWORD = new JsKeywordElementType("do");
  IElementType DOLLAR = new JsElementType("DOLLAR");
  IElementType DOT_DOT_DOT = new JsElementType("DOT_DOT_DOT");
  IElementType DOT_DOT = new JsElementType("DOT_DOT");
  IElementType DOT = new JsElementType("DOT");
  IElementType DOUBLE_KEYWORD = new JsKeywordElementType("double");
  IElementType DYNAMIC_KEYWORD = new JsKeywordElementType("dynamic");
  IElementType EACH_KEYWORD = new JsKeywordElementType("each");
  IElementType ELSE_KEYWORD = new JsKeywordElementType("else");
  IElementType ELVIS = new JsElementType("ELVIS");
  IElementType END_OF_LINE_COMMENT = new JsElementType("END_OF_LINE_COMMENT");
  IElementType ENUM_KEYWORD = new JsKeywordElementType("enum");
  IElementType EQGT = new JsElementType("EQGT");
  IElementType EXPORT_KEYWORD = new JsKeywordElementType("export");
  IElementType EXTENDS_KEYWORD = new JsKeywordElementType("extends");
  IElementType FALSE_KEYWORD = new JsKeywordElementType("false");
  IElementType FINAL_KEYWORD = new JsKeywordElementType("final");
  IElementType FINALLY_KEYWORD = new JsKeywordElementType("finally");
  IElementType FOR_KEYWORD = new JsKeywordElementType("for");
  IElementType FROM_KEYWORD = new JsKeywordElementType("from");
  IElementType FUNCTION_KEYWORD = new JsKeywordElementType("function");
  IElementType GET_KEYWORD = new JsKeywordElementType("get");
  IElementType GLOBAL_KEYWORD = new JsKeywordElementType("global");
  IElementType GOTO_KEYWORD = new JsKeywordElementType("goto");
  IElementType GWT_FIELD_OR_METHOD = new JsElementType("GWT_FIELD_OR_METHOD");
  IElementType HEREDOC_BODY = new JsElementType("HEREDOC_BODY");
  IElementType HEREDOC_BOUND = new JsElementType("HEREDOC_BOUND");
  IElementType IF_KEYWORD = new JsKeywordElementType("if");
  IElementType IMPLEMENTS_KEYWORD = new JsKeywordElementType("implements");
  IElementType IMPORT_KEYWORD = new JsKeywordElementType("import");
  IElementType INCLUDE_KEYWORD = new JsKeywordElementType("include");
  IElementType INFER_KEYWORD = new JsKeywordElementType("infer");
  IElementType INTERFACE_KEYWORD = new JsKeywordElementType("interface");
  IElementType INTERNAL_KEYWORD = new JsKeywordElementType("internal");
  IElementType INT_KEYWORD = new JsKeywordElementType("int");
  IElementType INTRINSIC_KEYWORD = new JsKeywordElementType("intrinsic");
  IElementType JSP_TEXT = new JsElementType("JSP_TEXT");
  IElementType KEYOF_KEYWORD = new JsKeywordElementType("keyof");
  IElementType LBRACE = new JsElementType("LBRACE");
  IElementType LBRACE_OR = new JsElementType("LBRACE_OR");
  IElementType LBRACKET = new JsElementType("LBRACKET");
  IElementType LET_KEYWORD = new JsKeywordElementType("let");
  IElementType LIST_KEYWORD = new JsKeywordElementType("list");
  IElementType MINUSGT = new JsElementType("MINUSGT");
  IElementType MIXED_KEYWORD = new JsKeywordElementType("mixed");
  IElementType MIXINS_KEYWORD = new JsKeywordElementType("mixins");
  IElementType MODULE_KEYWORD = new JsKeywordElementType("module");
  IElementType NAMESPACE_KEYWORD = new JsKeywordElementType("namespace");
  IElementType NATIVE_KEYWORD = new JsKeywordElementType("native");
  IElementType NEVER_KEYWORD = new JsKeywordElementType("never");
  IElementType NEW_KEYWORD = new JsKeywordElementType("new");
  IElementType NULL_KEYWORD = new JsKeywordElementType("null");
  IElementType NUMBER_KEYWORD = new JsKeywordElementType("number");
  IElementType NUMERIC_LITERAL = new JsElementType("NUMERIC_LITERAL");
  IElementType OBJECT_TYPE_KEYWORD = new JsKeywordElementType("object");
  IElementType OF_KEYWORD = new JsKeywordElementType("of");
  IElementType ON_KEYWORD = new JsKeywordElementType("on");
  IElementType OPAQUE_KEYWORD = new JsKeywordElementType("opaque");
  IElementType OR_RBRACE = new JsElementType("OR_RBRACE");
  IElementType OUT_KEYWORD = new JsKeywordElementType("out");
  IElementType OVERRIDE_KEYWORD = new JsKeywordElementType("override");
  IElementType PACKAGE_KEYWORD = new JsKeywordElementType("package");
  IElementType PRAGMA_KEYWORD = new JsKeywordElementType("pragma");
  IElementType PRIVATE_KEYWORD = new JsKeywordElementType("private");
  IElementType PROPERTY_KEYWORD = new JsKeywordElementType("property");
  IElementType PROTECTED_KEYWORD = new JsKeywordElementType("protected");
  IElementType PROTO_KEYWORD = new JsKeywordElementType("proto");
  IElementType PUBLIC_KEYWORD = new JsKeywordElementType("public");
  IElementType RBRACE = new JsElementType("RBRACE");
  IElementType RBRACKET = new JsElementType("RBRACKET");
  IElementType READONLY_KEYWORD = new JsKeywordElementType("readonly");
  IElementType REAL_KEYWORD = new JsKeywordElementType("real");
  IElementType REGEXP_LITERAL = new JsElementType("REGEXP_LITERAL");
  IElementType REQUIRED_KEYWORD = new JsKeywordElementType("required");
  IElementType REQUIRE_KEYWORD = new JsKeywordElementType("require");
  IElementType RETURN_KEYWORD = new JsKeywordElementType("return");
  IElementType SATISFIES_KEYWORD = new JsKeywordElementType("satisfies");
  IElementType SEMICOLON = new JsElementType("SEMICOLON");
  IElementType SET_KEYWORD = new JsKeywordElementType("set");
  IElementType SHARP = new JsElementType("SHARP");
  IElementType SIGNAL_KEYWORD = new JsKeywordElementType("signal");
  IElementType SINGLE_QUOTE_STRING_LITERAL = new JsElementType("SINGLE_QUOTE_STRING_LITERAL");
  IElementType SINGLETON_KEYWORD = new JsKeywordElementType("Singleton");
  IElementType STATIC_KEYWORD = new JsKeywordElementType("static");
  IElementType STRING_KEYWORD = new JsKeywordElementType("string");
  IElementType STRING_LITERAL = new JsElementType("STRING_LITERAL");
  IElementType STRING_LITERAL_PART = new JsElementType("STRING_LITERAL_PART");
  IElementType STRING_TEMPLATE_PART = new JsElementType("STRING_TEMPLATE_PART");
  IElementType SUPER_KEYWORD = new JsKeywordElementType("super");
  IElementType SWITCH_KEYWORD = new JsKeywordElementType("switch");
  IElementType SYMBOL_KEYWORD = new JsKeywordElementType("symbol");
  IElementType THIS_KEYWORD = new JsKeywordElementType("this");
  IElementType THROW_KEYWORD = new JsKeywordElementType("throw");
  IElementType TRUE_KEYWORD = new JsKeywordElementType("true");
  IElementType TRY_KEYWORD = new JsKeywordElementType("try");
  IElementType TYPE_KEYWORD = new JsKeywordElementType("type");
  IElementType UINT_KEYWORD = new JsKeywordElementType("uint");
  IElementType UNDEFINED_KEYWORD = new JsKeywordElementType("undefined");
  IElementType UNKNOWN_KEYWORD = new JsKeywordElementType("unknown");
  IElementType URL_KEYWORD = new JsKeywordElementType("url");
  IElementType USE_KEYWORD = new JsKeywordElementType("use");
  IElementType USING_KEYWORD = new JsKeywordElementType("using");
  IElementType VAR_KEYWORD = new JsKeywordElementType("var");
  IElementType VIRTUAL_KEYWORD = new JsKeywordElementType("virtual");
  IElementType WHILE_KEYWORD = new JsKeywordElementType("while");
  /**
   * Alias of the platform whitespace token; it is kept out of JS_COMMENT_BIT_SET and added only in
   * COMMENTS_AND_WHITESPACES.
   */
  IElementType WHITE_SPACE = TokenType.WHITE_SPACE;
  IElementType WITH_KEYWORD = new JsKeywordElementType("with");

  /**
   * Holds only the four lexical literal tokens; template parts and the true, false and null
   * keywords are not members.
   */
  TokenSet ALL_LITERALS = TokenSet.create(NUMERIC_LITERAL, STRING_LITERAL, SINGLE_QUOTE_STRING_LITERAL, REGEXP_LITERAL);

  /**
   * These XML constants are the XmlTokenType objects themselves, so checks against XML_TOKENS
   * match tokens produced by the platform XML lexer directly.
   */
  IElementType XML_ATTR_EQUAL = XmlTokenType.XML_EQ;
  IElementType XML_ATTR_VALUE_END = XmlTokenType.XML_ATTRIBUTE_VALUE_END_DELIMITER;
  IElementType XML_ATTR_VALUE_START = XmlTokenType.XML_ATTRIBUTE_VALUE_START_DELIMITER;
  IElementType XML_ATTR_VALUE = XmlTokenType.XML_ATTRIBUTE_VALUE_TOKEN;
  IElementType XML_EMPTY_TAG_END = XmlTokenType.XML_EMPTY_ELEMENT_END;
  /**
   * The debug name differs from the field name (double underscore, LIST before END), so anything
   * searching by debug text must use the string shown here.
   */
  IElementType XML_END_TAG_LIST = new JsElementType("XML_TAG__LIST_END");
  IElementType XML_END_TAG_START = XmlTokenType.XML_END_TAG_START;

  IElementType XML_ENTITY_REF = XmlTokenType.XML_ENTITY_REF_TOKEN;
  IElementType XML_LBRACE = new JsElementType("XML_LBRACE");
  IElementType XML_NAME = XmlTokenType.XML_NAME;
  IElementType XML_RBRACE = new JsElementType("XML_RBRACE");
  IElementType XML_START_TAG_LIST = new JsElementType("XML_TAG__LIST_START");
  IElementType XML_START_TAG_START = XmlTokenType.XML_START_TAG_START;

  IElementType XML_STYLE_COMMENT = new JsElementType("XML_STYLE_COMMENT");
  IElementType XML_STYLE_COMMENT_START = new JsElementType("XML_STYLE_COMMENT_START");
  IElementType XML_TAG_CONTENT = XmlTokenType.XML_DATA_CHARACTERS;
  IElementType XML_TAG_END = XmlTokenType.XML_TAG_END;
  IElementType XML_TAG_NAME = XmlTokenType.XML_TAG_NAME;
  IElementType XML_TAG_WHITE_SPACE = XmlTokenType.TAG_WHITE_SPACE;

  /**
   * Holds 18 XML tokens from this interface plus one stub element type from JsStubElementTypes;
   * XML_STYLE_COMMENT_START is not a member here but is in JS_COMMENT_BIT_SET, and
   * XML_TAG_WHITE_SPACE is in both.
   */
  TokenSet XML_TOKENS = TokenSet.create(JsTokenType.XML_ATTR_EQUAL,
                                        JsTokenType.XML_ATTR_VALUE,
                                        JsTokenType.XML_ATTR_VALUE_END,
                                        JsTokenType.XML_ATTR_VALUE_START,
                                        JsTokenType.XML_EMPTY_TAG_END,
                                        JsTokenType.XML_END_TAG_LIST,
                                        JsTokenType.XML_END_TAG_START,
                                        JsTokenType.XML_ENTITY_REF,
                                        JsTokenType.XML_LBRACE,
                                        JsTokenType.XML_NAME,
                                        JsTokenType.XML_RBRACE,
                                        JsTokenType.XML_START_TAG_LIST,
                                        JsTokenType.XML_START_TAG_START,
                                        JsTokenType.XML_STYLE_COMMENT,
                                        JsTokenType.XML_TAG_CONTENT,
                                        JsTokenType.XML_TAG_END,
                                        JsTokenType.XML_TAG_NAME,
                                        JsTokenType.XML_TAG_WHITE_SPACE,
                                        JsStubElementTypes.XML_TAG_OR_GENERIC_PARAMETER);

  /**
   * Declared after every set above and listed in none of them, including UNARY_OPERATIONS.
   */
  IElementType YIELD_KEYWORD = new JsKeywordElementType("yield");

  /**
   * Besides real comments this set also covers the CDATA markers, XML tag whitespace and JSP_TEXT,
   * so any code that treats the set as comments passes over those tokens too.
   */
  TokenSet JS_COMMENT_BIT_SET =
    TokenSet.create(JsTokenType.END_OF_LINE_COMMENT, JsTokenType.DOC_COMMENT, JsTokenType.C_STYLE_COMMENT, JsTokenType.XML_STYLE_COMMENT, CDATA_START, CDATA_END,
                    JsTokenType.XML_STYLE_COMMENT_START, JsTokenType.XML_TAG_WHITE_SPACE,
                    JsTokenType.JSP_TEXT);
  /**
   * Adds plain WHITE_SPACE to the comment set, giving the usual set of tokens a parser can step
   * over between meaningful tokens.
   */
  TokenSet COMMENTS_AND_WHITESPACES = TokenSet.orSet(JS_COMMENT_BIT_SET, TokenSet.create(JsTokenType.WHITE_SPACE));
  /**
   * Holds 17 keywords, including the IN and OUT keywords and the access keywords, which are
   * referenced without the interface qualifier.
   */
  TokenSet MODIFIER_KEYWORDS = TokenSet.create(JsTokenType.ABSTRACT_KEYWORD, JsTokenType.ASYNC_KEYWORD, JsTokenType.DECLARE_KEYWORD, JsTokenType.DYNAMIC_KEYWORD,
                                               JsTokenType.EXPORT_KEYWORD, JsTokenType.FINAL_KEYWORD, IN_KEYWORD,
                                               INTERNAL_KEYWORD, JsTokenType.NATIVE_KEYWORD, JsTokenType.OUT_KEYWORD, JsTokenType.OVERRIDE_KEYWORD,
                                               PRIVATE_KEYWORD, PROTECTED_KEYWORD, PUBLIC_KEYWORD, JsTokenType.READONLY_KEYWORD, JsTokenType.STATIC_KEYWORD,
                                               JsTokenType.VIRTUAL_KEYWORD);
  /**
   * The three variable-declaration keywords.
   */
  TokenSet VAR_CONST_LET_MODIFIERS = TokenSet.create(VAR_KEYWORD, CONST_KEYWORD, LET_KEYWORD);
  /**
   * Adds USING_KEYWORD to the three declaration keywords for four members in total; none of
   * MODIFIER_KEYWORDS is included.
   */
  TokenSet ALL_MODIFIERS = TokenSet.orSet(VAR_CONST_LET_MODIFIERS, TokenSet.create(JsTokenType.USING_KEYWORD));
  /**
   * The two string literal tokens, a subset of ALL_LITERALS without numeric and regexp literals.
   */
  TokenSet LITERAL_EXPRESSION = TokenSet.create(JsTokenType.STRING_LITERAL, JsTokenType.SINGLE_QUOTE_STRING_LITERAL);
  TokenSet GET_SET_KEYWORDS = TokenSet.create(JsTokenType.GET_KEYWORD, JsTokenType.SET_KEYWORD);

  /**
   * Linear membership test over the varargs array via ArrayUtil.contains; with no arguments the
   * array is empty and the result is false.
   */
  static boolean isOneOf(IElementType type, IElementType ... types) {
    return ArrayUtil.contains(type, types);
  }

  /**
   * Checks the set first, then the extra types; for example isOneOf(t, ADDITIVE_OPERATIONS, MULT)
   * is true exactly when t is PLUS, MINUS or MULT.
   */
  static boolean isOneOf(IElementType tokenType, TokenSet tokenSet, IElementType ... elements) {
    return tokenSet.contains(tokenType) || isOneOf(tokenType, elements);
  }

  /**
   * Compares the current token with elements[0] and then lookAhead(i) with elements[i], without
   * advancing the builder; for example (IDENTIFIER, COLON) matches when the current token is
   * IDENTIFIER and the next is COLON. The array must be non-empty, or reading elements[0] throws
   * ArrayIndexOutOfBoundsException.
   */
  static boolean isTokenSequence(PsiBuilder builder, IElementType ... elements) {
    IElementType type = builder.getTokenType();
    // At end of input the builder reports a null token type, which fails against any non-null
    // expected element.
    if (type != elements[0]) return false;
    for (int i = 1; i < elements.length; i++) {
      type = builder.lookAhead(i);
      if (type != elements[i]) return false;
    }
    return true;
  }

  /**
   * Pure negation of isOneOf, so with no types given it returns true.
   */
  static boolean isNoneOf(IElementType type, IElementType ... types) {
    return !isOneOf(type, types);
  }

  /**
   * Negation of the set-plus-array check: true only when the token is neither in the set nor among
   * the extra types.
   */
  static boolean isNoneOf(IElementType tokenType, TokenSet tokenSet, IElementType ... elements) {
    return !isOneOf(tokenType, tokenSet, elements);
  }

  /**
   * Returns a new set with the given set's members plus the extra types; for example
   * orSet(ADDITIVE_OPERATIONS, MULT) holds PLUS, MINUS and MULT, and with no extras the members
   * are those of tokenSet.
   */
  @NotNull
  static TokenSet orSet(@NotNull TokenSet tokenSet, @NotNull IElementType... elementTypes) {
    return TokenSet.orSet(tokenSet, TokenSet.create(elementTypes));
  }
}
