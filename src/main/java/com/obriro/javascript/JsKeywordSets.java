/*
 * Groups lexer token types into IntelliJ TokenSet constants for JavaScript, TypeScript and
 * ActionScript keywords, identifiers, literals and built-in type names. Base sets list token types
 * directly with TokenSet.create, and derived sets combine them with orSet for unions and andNot
 * for differences, so a token listed in several base sets counts once in each union. As interface
 * fields these are public static final and are initialised in textual order, and an initializer
 * may not name a later field by its simple name, which is why every derived set is declared below
 * the sets it reads.
 */
package com.obriro.javascript;

import com.obriro.javascript.lexer.JsTokenType;
import com.intellij.psi.tree.TokenSet;

public interface JsKeywordSets {
    /**
     * IDENTIFIER_ONLY_KEYWORDS subtracts this whole set, so adding a token here also drops it from
     * that set, whatever other sets list it.
     */
    TokenSet COMMON_KEYWORDS = TokenSet.create(
            JsTokenType.BREAK_KEYWORD,
            JsTokenType.CASE_KEYWORD,
            JsTokenType.CATCH_KEYWORD,
            JsTokenType.CLASS_KEYWORD,
            JsTokenType.CONST_KEYWORD,
            JsTokenType.CONTINUE_KEYWORD,
            JsTokenType.DEBUGGER_KEYWORD,
            JsTokenType.DEFAULT_KEYWORD,
            JsTokenType.DELETE_KEYWORD,
            JsTokenType.DO_KEYWORD,
            JsTokenType.ELSE_KEYWORD,
            JsTokenType.ENUM_KEYWORD,
            JsTokenType.EXPORT_KEYWORD,
            JsTokenType.EXTENDS_KEYWORD,
            JsTokenType.FALSE_KEYWORD,
            JsTokenType.FINALLY_KEYWORD,
            JsTokenType.FOR_KEYWORD,
            JsTokenType.FUNCTION_KEYWORD,
            JsTokenType.IF_KEYWORD,
            JsTokenType.IMPORT_KEYWORD,
            JsTokenType.IN_KEYWORD,
            JsTokenType.INSTANCEOF_KEYWORD,
            JsTokenType.NEW_KEYWORD,
            JsTokenType.NULL_KEYWORD,
            JsTokenType.RETURN_KEYWORD,
            JsTokenType.SUPER_KEYWORD,
            JsTokenType.SWITCH_KEYWORD,
            JsTokenType.THIS_KEYWORD,
            JsTokenType.THROW_KEYWORD,
            JsTokenType.TRUE_KEYWORD,
            JsTokenType.TRY_KEYWORD,
            JsTokenType.TYPEOF_KEYWORD,
            JsTokenType.VAR_KEYWORD,
            JsTokenType.VOID_KEYWORD,
            JsTokenType.WHILE_KEYWORD,
            JsTokenType.WITH_KEYWORD);
    /**
     * Joined with COMMON_KEYWORDS into JS_ALL_KEYWORDS; AWAIT_KEYWORD and YIELD_KEYWORD are also
     * listed in CONTEXTUAL_KEYWORDS, and STATIC_KEYWORD in
     * ACTIONSCRIPT_SYNTACTIC_AND_FUTURE_KEYWORDS.
     */
    TokenSet STRICT_MODE_RESERVED_KEYWORDS = TokenSet.create(
            JsTokenType.AWAIT_KEYWORD,
            JsTokenType.IMPLEMENTS_KEYWORD,
            JsTokenType.INTERFACE_KEYWORD,
            JsTokenType.LET_KEYWORD,
            JsTokenType.PACKAGE_KEYWORD,
            JsTokenType.PRIVATE_KEYWORD,
            JsTokenType.PROTECTED_KEYWORD,
            JsTokenType.PUBLIC_KEYWORD,
            JsTokenType.STATIC_KEYWORD,
            JsTokenType.YIELD_KEYWORD);
    /**
     * NATIVE_KEYWORD is the only entry shared with ACTIONSCRIPT_SYNTACTIC_AND_FUTURE_KEYWORDS, so
     * every other entry is subtracted when IDENTIFIER_KEYWORDS_TOKEN_SET is built. Tokens missing
     * from this list, such as FINALLY_KEYWORD, ENUM_KEYWORD or LET_KEYWORD, stay in that set, and
     * adding a token here removes it there unless it is also added to the syntactic set.
     */
    TokenSet ACTIONSCRIPT_RESERVED_KEYWORDS = TokenSet.create(
            JsTokenType.AS_KEYWORD,
            JsTokenType.BREAK_KEYWORD,
            JsTokenType.CASE_KEYWORD,
            JsTokenType.CATCH_KEYWORD,
            JsTokenType.CLASS_KEYWORD,
            JsTokenType.CONST_KEYWORD,
            JsTokenType.CONTINUE_KEYWORD,
            JsTokenType.DEFAULT_KEYWORD,
            JsTokenType.DELETE_KEYWORD,
            JsTokenType.DO_KEYWORD,
            JsTokenType.ELSE_KEYWORD,
            JsTokenType.EXTENDS_KEYWORD,
            JsTokenType.FALSE_KEYWORD,
            JsTokenType.FOR_KEYWORD,
            JsTokenType.FUNCTION_KEYWORD,
            JsTokenType.IF_KEYWORD,
            JsTokenType.IMPLEMENTS_KEYWORD,
            JsTokenType.IMPORT_KEYWORD,
            JsTokenType.IN_KEYWORD,
            JsTokenType.INSTANCEOF_KEYWORD,
            JsTokenType.INTERFACE_KEYWORD,
            JsTokenType.INTERNAL_KEYWORD,
            JsTokenType.IS_KEYWORD,
            JsTokenType.NATIVE_KEYWORD,
            JsTokenType.NEW_KEYWORD,
            JsTokenType.NULL_KEYWORD,
            JsTokenType.PACKAGE_KEYWORD,
            JsTokenType.PRIVATE_KEYWORD,
            JsTokenType.PROTECTED_KEYWORD,
            JsTokenType.PUBLIC_KEYWORD,
            JsTokenType.RETURN_KEYWORD,
            JsTokenType.SUPER_KEYWORD,
            JsTokenType.SWITCH_KEYWORD,
            JsTokenType.THIS_KEYWORD,
            JsTokenType.THROW_KEYWORD,
            JsTokenType.TRUE_KEYWORD,
            JsTokenType.TRY_KEYWORD,
            JsTokenType.TYPEOF_KEYWORD,
            JsTokenType.USE_KEYWORD,
            JsTokenType.VAR_KEYWORD,
            JsTokenType.VOID_KEYWORD,
            JsTokenType.WHILE_KEYWORD,
            JsTokenType.WITH_KEYWORD);
    /**
     * Entries here that also sit in ACTIONSCRIPT_RESERVED_KEYWORDS, such as NATIVE_KEYWORD, survive the
     * subtraction in IDENTIFIER_KEYWORDS_TOKEN_SET.
     */
    TokenSet ACTIONSCRIPT_SYNTACTIC_AND_FUTURE_KEYWORDS = TokenSet.create(
            JsTokenType.BOOLEAN_KEYWORD,
            JsTokenType.DEBUGGER_KEYWORD,
            JsTokenType.DYNAMIC_KEYWORD,
            JsTokenType.EACH_KEYWORD,
            JsTokenType.ENUM_KEYWORD,
            JsTokenType.EXPORT_KEYWORD,
            JsTokenType.FINAL_KEYWORD,
            JsTokenType.GET_KEYWORD,
            JsTokenType.INCLUDE_KEYWORD,
            JsTokenType.NAMESPACE_KEYWORD,
            JsTokenType.NATIVE_KEYWORD,
            JsTokenType.OVERRIDE_KEYWORD,
            JsTokenType.SET_KEYWORD,
            JsTokenType.STATIC_KEYWORD,
            JsTokenType.VIRTUAL_KEYWORD);
    /**
     * EACH_KEYWORD, GET_KEYWORD and SET_KEYWORD also appear in
     * ACTIONSCRIPT_SYNTACTIC_AND_FUTURE_KEYWORDS, while UNDEFINED_KEYWORD reaches
     * IDENTIFIER_KEYWORDS through this set and also sits in BUILT_IN_TYPES.
     */
    TokenSet EACH_GET_SET_UNDEFINED_KEYWORDS = TokenSet.create(
            JsTokenType.EACH_KEYWORD,
            JsTokenType.GET_KEYWORD,
            JsTokenType.SET_KEYWORD,
            JsTokenType.UNDEFINED_KEYWORD);
    /**
     * Overlaps STRICT_MODE_RESERVED_KEYWORDS on AWAIT_KEYWORD and YIELD_KEYWORD, so removing them
     * here still leaves them in IDENTIFIER_KEYWORDS; none of these entries is in COMMON_KEYWORDS,
     * so all survive into IDENTIFIER_ONLY_KEYWORDS.
     */
    TokenSet CONTEXTUAL_KEYWORDS = TokenSet.create(
            JsTokenType.ACCESSOR_KEYWORD,
            JsTokenType.ASSERT_KEYWORD,
            JsTokenType.ASYNC_KEYWORD,
            JsTokenType.AWAIT_KEYWORD,
            JsTokenType.DECORATOR_KEYWORD,
            JsTokenType.FROM_KEYWORD,
            JsTokenType.OF_KEYWORD,
            JsTokenType.USING_KEYWORD,
            JsTokenType.YIELD_KEYWORD);
    /**
     * INT_KEYWORD and UINT_KEYWORD also appear in BUILT_IN_TYPES, while GOTO_KEYWORD appears in no
     * other set of this interface.
     */
    TokenSet INT_UINT_GOTO_KEYWORDS = TokenSet.create(
            JsTokenType.INT_KEYWORD,
            JsTokenType.GOTO_KEYWORD,
            JsTokenType.UINT_KEYWORD);
    /**
     * For example it holds BREAK_KEYWORD and LET_KEYWORD but not ASYNC_KEYWORD or AS_KEYWORD.
     */
    TokenSet JS_ALL_KEYWORDS = TokenSet.orSet(COMMON_KEYWORDS, STRICT_MODE_RESERVED_KEYWORDS);
    /**
     * Overlaps other sets: AS_KEYWORD with ACTIONSCRIPT_RESERVED_KEYWORDS, BOOLEAN_KEYWORD and
     * NAMESPACE_KEYWORD with the ActionScript syntactic set, and all of
     * MODULES_AND_GLOBAL_KEYWORDS. Because AS_KEYWORD lies in the subtracted ActionScript
     * difference, IDENTIFIER_KEYWORDS_TOKEN_SET leaves it out despite this listing.
     */
    TokenSet TS_SPECIFIC_KEYWORDS = TokenSet.create(
            JsTokenType.ABSTRACT_KEYWORD,
            JsTokenType.ANY_KEYWORD,
            JsTokenType.AS_KEYWORD,
            JsTokenType.ASSERTS_KEYWORD,
            JsTokenType.AWAITED_KEYWORD,
            JsTokenType.BIGINT_KEYWORD,
            JsTokenType.BOOLEAN_KEYWORD,
            JsTokenType.DECLARE_KEYWORD,
            JsTokenType.GLOBAL_KEYWORD,
            JsTokenType.INFER_KEYWORD,
            JsTokenType.INTRINSIC_KEYWORD,
            JsTokenType.KEYOF_KEYWORD,
            JsTokenType.MODULE_KEYWORD,
            JsTokenType.NAMESPACE_KEYWORD,
            JsTokenType.NEVER_KEYWORD,
            JsTokenType.NUMBER_KEYWORD,
            JsTokenType.OBJECT_TYPE_KEYWORD,
            JsTokenType.OUT_KEYWORD,
            JsTokenType.READONLY_KEYWORD,
            JsTokenType.REQUIRE_KEYWORD,
            JsTokenType.SATISFIES_KEYWORD,
            JsTokenType.STRING_KEYWORD,
            JsTokenType.SYMBOL_KEYWORD,
            JsTokenType.TYPE_KEYWORD,
            JsTokenType.UNKNOWN_KEYWORD);
    // identifier tokens plus every keyword set
    TokenSet IDENTIFIER_KEYWORDS = TokenSet.orSet(
            TokenSet.create(
                    JsTokenType.GWT_FIELD_OR_METHOD,
                    JsTokenType.IDENTIFIER,
                    JsTokenType.PRIVATE_IDENTIFIER),
            JsTokenType.MODIFIER_KEYWORDS,
            COMMON_KEYWORDS,
            EACH_GET_SET_UNDEFINED_KEYWORDS,
            STRICT_MODE_RESERVED_KEYWORDS,
            ACTIONSCRIPT_RESERVED_KEYWORDS,
            ACTIONSCRIPT_SYNTACTIC_AND_FUTURE_KEYWORDS,
            INT_UINT_GOTO_KEYWORDS,
            TS_SPECIFIC_KEYWORDS,
            JS_ALL_KEYWORDS,
            CONTEXTUAL_KEYWORDS);
    TokenSet NUMERIC_STRING_LITERALS = TokenSet.create(
            JsTokenType.NUMERIC_LITERAL,
            JsTokenType.STRING_LITERAL);
    /**
     * Nothing is subtracted here, so ActionScript reserved words such as BREAK_KEYWORD stay in,
     * unlike in IDENTIFIER_KEYWORDS_TOKEN_SET.
     */
    TokenSet IDENTIFIER_KEYWORDS_AND_LITERALS = TokenSet.orSet(IDENTIFIER_KEYWORDS, NUMERIC_STRING_LITERALS);
    /**
     * All three members are also in TS_SPECIFIC_KEYWORDS, making this a subset of it.
     */
    TokenSet MODULES_AND_GLOBAL_KEYWORDS = TokenSet.create(JsTokenType.MODULE_KEYWORD,
            JsTokenType.NAMESPACE_KEYWORD,
            JsTokenType.GLOBAL_KEYWORD);
    /**
     * Removes from IDENTIFIER_KEYWORDS only the entries of ACTIONSCRIPT_RESERVED_KEYWORDS that are absent
     * from ACTIONSCRIPT_SYNTACTIC_AND_FUTURE_KEYWORDS. Example: BREAK_KEYWORD is removed, NATIVE_KEYWORD is kept, and
     * DEBUGGER_KEYWORD is kept because ACTIONSCRIPT_RESERVED_KEYWORDS never lists it.
     */
    TokenSet IDENTIFIER_KEYWORDS_TOKEN_SET = TokenSet.andNot(IDENTIFIER_KEYWORDS, TokenSet.andNot(ACTIONSCRIPT_RESERVED_KEYWORDS, ACTIONSCRIPT_SYNTACTIC_AND_FUTURE_KEYWORDS));
    /**
     * Every COMMON_KEYWORDS entry is removed even when another set also holds it, so
     * DEBUGGER_KEYWORD goes despite its ActionScript listing, while LET_KEYWORD, ASYNC_KEYWORD and
     * IDENTIFIER stay.
     */
    TokenSet IDENTIFIER_ONLY_KEYWORDS = TokenSet.andNot(IDENTIFIER_KEYWORDS, COMMON_KEYWORDS);
    /**
     * Mixes ANY_IDENTIFIER with keyword tokens, including NULL_KEYWORD and VOID_KEYWORD from
     * COMMON_KEYWORDS and INT_KEYWORD and UINT_KEYWORD from INT_UINT_GOTO_KEYWORDS.
     */
    TokenSet BUILT_IN_TYPES = TokenSet.create(
            JsTokenType.ANY_IDENTIFIER,
            JsTokenType.ANY_KEYWORD,
            JsTokenType.BIGINT_KEYWORD,
            JsTokenType.BOOLEAN_KEYWORD,
            JsTokenType.INT_KEYWORD,
            JsTokenType.INTRINSIC_KEYWORD,
            JsTokenType.NEVER_KEYWORD,
            JsTokenType.NULL_KEYWORD,
            JsTokenType.NUMBER_KEYWORD,
            JsTokenType.OBJECT_TYPE_KEYWORD,
            JsTokenType.STRING_KEYWORD,
            JsTokenType.SYMBOL_KEYWORD,
            JsTokenType.UINT_KEYWORD,
            JsTokenType.UNDEFINED_KEYWORD,
            JsTokenType.UNKNOWN_KEYWORD,
            JsTokenType.VOID_KEYWORD);
}
