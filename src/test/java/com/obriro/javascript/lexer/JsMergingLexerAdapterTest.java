/*
 * Runs the JavaScript, TypeScript and TSX lexers through JsMergingLexerAdapter and checks the
 * token stream each one gives for short inputs. The lex helper drives the adapter from the start
 * of the text to its end. Each test compares that list with the expected tokens, written as the
 * token type's name followed by the token's text.
 */
package com.obriro.javascript.lexer;

import com.obriro.javascript.JsLanguage;
import com.obriro.javascript.JsLanguageBase;
import com.obriro.javascript.TsLanguage;
import com.obriro.javascript.TsxLanguage;
import org.junit.jupiter.api.Test;

import java.util.ArrayList;
import java.util.List;

import static org.junit.jupiter.api.Assertions.assertEquals;

/**
 * The generated lexers as the parsers see them, through the merging adapter.
 */
class JsMergingLexerAdapterTest {
    /**
     * Turns the text into a list of "TYPE text" strings and drops WHITE_SPACE tokens, so the
     * expected lists never have to spell out the spaces between tokens.
     */
    private static List<String> lex(JsLanguageBase language, String text) {
        JsMergingLexerAdapter lexer = new JsMergingLexerAdapter(language, false);
        List<String> tokens = new ArrayList<>();
        // A null token type marks the end of the text, so the loop stops after the last token has
        // been advanced past.
        for (lexer.start(text); lexer.getTokenType() != null; lexer.advance()) {
            if (lexer.getTokenType() != com.intellij.psi.TokenType.WHITE_SPACE) {
                // The token's text is cut from the input by the adapter's start and end offsets,
                // so each entry shows exactly the characters the token covers.
                tokens.add(lexer.getTokenType() + " " + text.substring(lexer.getTokenStart(), lexer.getTokenEnd()));
            }
        }
        return tokens;
    }

    @Test
    void javaScriptTellsRegexpFromDivisionAndLexesTemplatesJsxAndBadCharacters() {
        // The slashes between a and b and between b and 2 come out as DIV. The slash after '='
        // starts a REGEXP_LITERAL that also takes in the trailing flag g.
        assertEquals(List.of("IDENTIFIER a", "DIV /", "IDENTIFIER b", "DIV /", "NUMERIC_LITERAL 2",
                        "EQ =", "REGEXP_LITERAL /x+/g", "SEMICOLON ;"),
                lex(JsLanguage.INSTANCE, "a / b / 2 = /x+/g;"));
        // A template is split into BACKQUOTE, text parts and the DOLLAR and brace pieces, with b
        // lexed as an ordinary IDENTIFIER between the braces.
        assertEquals(List.of("BACKQUOTE `", "STRING_TEMPLATE_PART a ", "DOLLAR $", "LBRACE {", "IDENTIFIER b",
                        "RBRACE }", "STRING_TEMPLATE_PART !", "BACKQUOTE `"),
                lex(JsLanguage.INSTANCE, "`a ${b}!`"));
        // Filtering out TAG_WHITE_SPACE leaves only the markup tokens. The {x} inside the element
        // is lexed as XML braces around a JavaScript IDENTIFIER.
        assertEquals(List.of("XML_START_TAG_START <", "XML_TAG_NAME p", "XML_NAME id", "XML_EQ =",
                        "XML_ATTRIBUTE_VALUE_START_DELIMITER \"", "XML_ATTRIBUTE_VALUE_TOKEN i",
                        "XML_ATTRIBUTE_VALUE_END_DELIMITER \"", "XML_TAG_END >", "XML_LBRACE {", "IDENTIFIER x",
                        "XML_RBRACE }", "XML_END_TAG_START </", "XML_TAG_NAME p", "XML_TAG_END >"),
                lex(JsLanguage.INSTANCE, "<p id=\"i\">{x}</p>").stream().filter(t -> !t.startsWith("TAG_WHITE_SPACE")).toList());
        // A character that no rule accepts comes out as its own BAD_CHARACTER token.
        assertEquals(List.of("IDENTIFIER a", "BAD_CHARACTER \u00a7"), lex(JsLanguage.INSTANCE, "a \u00a7"));
    }

    @Test
    void typeScriptHasItsKeywordsAndNoJsxButTsxHasBoth() {
        // In TypeScript, string is a keyword, and <T> is lexed as LT, IDENTIFIER, GT rather than
        // as a tag.
        assertEquals(List.of("LET_KEYWORD let", "IDENTIFIER x", "COLON :", "STRING_KEYWORD string", "EQ =",
                        "LT <", "IDENTIFIER T", "GT >", "IDENTIFIER y", "SEMICOLON ;"),
                lex(TsLanguage.INSTANCE, "let x: string = <T>y;"));
        // TSX lexes the same angle brackets as a JSX element, with y as XML_DATA_CHARACTERS.
        assertEquals(List.of("XML_START_TAG_START <", "XML_TAG_NAME T", "XML_TAG_END >", "XML_DATA_CHARACTERS y",
                        "XML_END_TAG_START </", "XML_TAG_NAME T", "XML_TAG_END >"),
                lex(TsxLanguage.INSTANCE, "<T>y</T>"));
    }
}
