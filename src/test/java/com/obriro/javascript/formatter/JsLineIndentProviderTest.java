/*
 * Asks the host for the indent of the line that Enter would start at a given offset, and compares
 * the reported spaces.
 */
package com.obriro.javascript.formatter;

import com.intellij.openapi.vfs.VirtualFile;
import com.obriro.javascript.example.BehindLicenceCheckTestBase;
import org.junit.jupiter.api.Test;

import java.io.IOException;

import static org.junit.jupiter.api.Assertions.assertEquals;

/** The indent of the new line that Enter starts, from the registered line indent provider. */
class JsLineIndentProviderTest extends BehindLicenceCheckTestBase {
    private static final String TEXT = "function f(a) {\n    if (a) {\n        g();\n    }\n    var o = {a: 1, b: 2};\n"
            + "    return h(a,\n        b);\n}\n";

    /**
     * Each test writes the shared text into its own folder and places the caret right after the
     * marker's first occurrence.
     */
    private static String indent(String folder, String before) throws IOException {
        VirtualFile file = file(folder + "/a.js", TEXT);
        return host.indent(file, TEXT.indexOf(before) + before.length());
    }

    @Test
    void indentsAfterAnObjectLiteralsOpeningBrace() throws IOException {
        // After the `{` of an object literal on a four-space line, the new line gets eight spaces.
        assertEquals("indent: '        '\n", indent("object", "var o = {"));
    }

    @Test
    void keepsTheStatementIndentAfterAClosingBrace() throws IOException {
        assertEquals("indent: '    '\n", indent("closing", "g();\n    }"));
    }

    @Test
    void indentsInsideABlockAndAnArgumentList() throws IOException {
        assertEquals("indent: '    '\n", indent("block", "function f(a) {"));
        // After `h(a,` the next line gets eight spaces, the statement's four plus a continuation
        // indent.
        assertEquals("indent: '        '\n", indent("arguments", "return h(a,"));
    }

    @Test
    void statementInAFunctionHeldByAnObjectLiteralKeepsItsBlocksIndent() throws IOException {
        String text = "var o = {\n    f: function () {\n        if (x) {\n            y();\n        }\n    }\n};\n";
        // Here the offset is the start of `y();`, not the end of a marker, and the block's twelve
        // spaces are kept.
        assertEquals("indent: '            '\n", host.indent(file("nested/a.js", text), text.indexOf("y();")));
    }

    @Test
    void lineStartingWithAClosingBraceTakesItsOpenersIndent() throws IOException {
        // The new line after `b);` begins with the function's closing `}`, so it takes the indent
        // of `function`, which is none.
        assertEquals("indent: ''\n", indent("brace", "b);\n"));
    }
}
