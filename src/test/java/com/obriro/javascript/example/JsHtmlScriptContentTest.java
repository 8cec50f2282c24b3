package com.obriro.javascript.example;

import org.junit.jupiter.api.Test;

import java.io.IOException;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * The content of an HTML page's script elements, parsed through the registered html.scriptContentProvider.
 */
class JsHtmlScriptContentTest extends BehindLicenceCheckTestBase {

    @Test
    void parsesTheContentOfJavaScriptScriptElements() throws IOException {
        // Three script elements: a plain one, one whose type is not a script language, and an
        // uppercase tag with a single-quoted type and an unclosed brace.
        String out = host.open(file("html/page.html", """
                <html><head>
                <script>var x = 1;</script>
                <script type="text/template"><div>not code</div></script>
                <SCRIPT type='application/javascript'>if (x) { x = 2 </SCRIPT>
                </head></html>
                """));
        // "at 21" is the page offset where the first script's content starts: 13 for the first
        // line plus 8 for "<script>". Offsets inside the tree are relative to that content, so
        // "var x = 1;" spans (0,10).
        assertTrue(out.contains("""
                -- script at 21: JavaScript, HTML_SCRIPT_CONTENT
                JsXmlEmbeddedExpression:anonymous(0,10)
                  JsVariableDeclarationStatement:anonymous(0,10)
                    JsAttributeList:anonymous(0,0)
                      <empty list>
                    PsiElement(VAR_KEYWORD)('var')(0,3)
                    PsiWhiteSpace(' ')(3,4)
                    JsVariable:x(4,9)
                """), out);
        // 70 is 41 for the first two lines plus 29 for the template script's start tag.
        assertTrue(out.contains("-- script at 70: not a script language\n"), out);
        assertTrue(out.contains("JsIfStatement"), out);
        // Only the first syntax error line is compared. The uppercase element's content starts at
        // 137, so 151 is just past the "2".
        assertEquals("syntax error at 151: Missing '}'", out.lines().filter(line -> line.startsWith("syntax error")).findFirst().orElse(""));
    }
}
