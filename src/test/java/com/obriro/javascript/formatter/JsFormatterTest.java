/*
 * Formats JavaScript and TypeScript files through the host and compares the whole result text. The
 * tests read the code style settings for each file and change single options. Those options live
 * in a settings object that later tests also read, so each test that changes one puts it back in a
 * `finally` to the value the other tests expect. The nested classes group the settings checks
 * apart from the layout checks, and all of them share the outer class's host.
 */
package com.obriro.javascript.formatter;

import com.intellij.application.options.CodeStyle;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.codeStyle.CodeStyleSettings;
import com.intellij.psi.codeStyle.CommonCodeStyleSettings;
import com.obriro.javascript.JsLanguage;
import com.obriro.javascript.TsLanguage;
import com.obriro.javascript.TsxLanguage;
import com.obriro.javascript.example.BehindLicenceCheckTestBase;
import org.junit.jupiter.api.Nested;
import org.junit.jupiter.api.Test;

import java.io.IOException;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** Reformat Code through the registered formatters, with the code style settings their providers make. */
class JsFormatterTest extends BehindLicenceCheckTestBase {

    /**
     * These are the settings that formatting this file uses. Changing a field on them changes the
     * output of the next `format` call.
     */
    private static CodeStyleSettings settings(VirtualFile file) {
        return CodeStyle.getSettings(host.getPsiFile(file));
    }

    @Test
    void reformatsJavaScript() throws IOException {
        VirtualFile file = file("js/a.js", "function f(a,b){\nvar o={a:1,b:2};\n  if(a>b){return a;}\nreturn b ;\n}\n");
        // Spaces go around operators and after commas, the `if` and `return` lines gain a
        // four-space indent, and the space before `;` is dropped.
        assertEquals("function f(a, b) {\n    var o = {a: 1, b: 2};\n    if (a > b) {\n        return a;\n    }\n    return b;\n}\n",
                host.format(file));
    }

    @Test
    void reformatsTypeScript() throws IOException {
        VirtualFile file = file("ts/a.ts", "class Sq{\nside:number=1;\narea():number{return this.side*this.side;}\n}\ntype U=string|number;\n");
        // A blank line is placed between the field and the method, and another between the class
        // and the type alias.
        assertEquals("class Sq {\n    side: number = 1;\n\n    area(): number {\n        return this.side * this.side;\n    }\n}\n\n"
                + "type U = string | number;\n", host.format(file));
        // The enum members keep one line each and gain a four-space indent.
        assertEquals("enum Color {\n    Red,\n    Green = 2\n}\n", host.format(file("ts/e.ts", "enum Color{\nRed,\nGreen = 2\n}\n")));
    }

    @Nested
    class Settings {
        @Test
        void customSettingChangesTheOutput() throws IOException {
            VirtualFile file = file("custom/a.js", "var o = {a: 1};\n");
            JsCodeStyleSettings js = settings(file).getCustomSettings(JsCodeStyleSettings.class);
            js.SPACE_AFTER_PROPERTY_COLON = false;
            try {
                assertEquals("var o = {a:1};\n", host.format(file));
            } finally {
                // The restore runs even when the assertion fails, so later tests still see a space
                // after property colons.
                js.SPACE_AFTER_PROPERTY_COLON = true;
            }
        }

        @Test
        void indentSizeComesFromTheLanguagesIndentOptions() throws IOException {
            VirtualFile file = file("size/a.js", "function f() {\nreturn 1;\n}\n");
            CommonCodeStyleSettings.IndentOptions options = settings(file).getCommonSettings(JsLanguage.INSTANCE).getIndentOptions();
            // The indent size is read from the JavaScript language's indent options. A width of 2
            // shows up as two spaces before `return`.
            options.INDENT_SIZE = 2;
            try {
                assertEquals("function f() {\n  return 1;\n}\n", host.format(file));
            } finally {
                options.INDENT_SIZE = 4;
            }
        }

        @Test
        void newLineAfterAnOpeningParenBreaksAfterIt() throws IOException {
            VirtualFile file = file("lparen/a.js", "function f(a, b) {\n    return g(a, b) + (a) + h();\n}\n");
            CommonCodeStyleSettings common = settings(file).getCommonSettings(JsLanguage.INSTANCE);
            common.METHOD_PARAMETERS_LPAREN_ON_NEXT_LINE = common.CALL_PARAMETERS_LPAREN_ON_NEXT_LINE = true;
            common.PARENTHESES_EXPRESSION_LPAREN_WRAP = true;
            try {
                // After each break the arguments get a continuation indent: eight spaces inside
                // the call on a four-space line. The empty `h()` is left unbroken.
                assertEquals("function f(\n    a, b) {\n    return g(\n        a, b) + (\n        a) + h();\n}\n", host.format(file));
            } finally {
                common.METHOD_PARAMETERS_LPAREN_ON_NEXT_LINE = common.CALL_PARAMETERS_LPAREN_ON_NEXT_LINE = false;
                common.PARENTHESES_EXPRESSION_LPAREN_WRAP = false;
            }
        }

        @Test
        void signsOnTheNextLineLeaveAShortExpressionOnOneLine() throws IOException {
            VirtualFile js = file("signs/a.js", "var s = a + b;\nvar t = c ? d : e;\n");
            VirtualFile ts = file("signs/a.ts", "let t = c ? d : e;\n");
            CommonCodeStyleSettings common = settings(js).getCommonSettings(JsLanguage.INSTANCE);
            CommonCodeStyleSettings typeScript = settings(ts).getCommonSettings(TsLanguage.INSTANCE);
            common.BINARY_OPERATION_SIGN_ON_NEXT_LINE = common.TERNARY_OPERATION_SIGNS_ON_NEXT_LINE = true;
            typeScript.TERNARY_OPERATION_SIGNS_ON_NEXT_LINE = true;
            try {
                // Both options are switched on, yet these lines are short enough that nothing
                // wraps, so the text comes out unchanged.
                assertEquals("var s = a + b;\nvar t = c ? d : e;\n", host.format(js));
                assertEquals("let t = c ? d : e;\n", host.format(ts));
            } finally {
                common.BINARY_OPERATION_SIGN_ON_NEXT_LINE = common.TERNARY_OPERATION_SIGNS_ON_NEXT_LINE = false;
                typeScript.TERNARY_OPERATION_SIGNS_ON_NEXT_LINE = false;
            }
        }

        @Test
        void typeScriptProviderDefaults() throws IOException {
            // An empty `.ts` file is enough to reach the settings that the TypeScript provider
            // built.
            CodeStyleSettings settings = settings(file("defaults/a.ts", ""));
            CommonCodeStyleSettings typeScript = settings.getCommonSettings(TsLanguage.INSTANCE);
            assertEquals(4, typeScript.getIndentOptions().CONTINUATION_INDENT_SIZE);
            assertFalse(typeScript.LINE_COMMENT_AT_FIRST_COLUMN);
            assertTrue(typeScript.LINE_COMMENT_ADD_SPACE);
            assertEquals(5, typeScript.ENUM_CONSTANTS_WRAP);
            // TSX has no provider of its own and shares TypeScript's settings.
            assertSame(typeScript, settings.getCommonSettings(TsxLanguage.INSTANCE));
            TsCodeStyleSettings custom = settings.getCustomSettings(TsCodeStyleSettings.class);
            assertEquals(5, custom.OBJECT_TYPES_WRAP);
            assertTrue(custom.SPACES_WITHIN_OBJECT_TYPE_BRACES);
            // The host renders the TypeScript settings page, and its lines must list the same
            // default values and custom options.
            String page = host.codeStyle("TypeScript");
            assertTrue(page.contains("option: CONTINUATION_INDENT_SIZE = 4\n"), page);
            assertTrue(page.contains("custom option: SPACE_AFTER_TYPE_COLON 'After type colon' = true\n"), page);
        }
    }

    @Nested
    class Layout {
        @Test
        void alignsParametersThatShareAnAlignment() throws IOException {
            VirtualFile file = file("align/a.js", "function fn(first,\nsecond) {\n}\n");
            // `second` is moved to column 12, right under `first`, the column just after `fn(`.
            assertEquals("function fn(first,\n            second) {\n}\n", host.format(file));
        }

        @Test
        void spaceBeforeParameterAndArgumentListsFollowsTheSettings() throws IOException {
            // The space before the parameter list and before the call's arguments is removed, in
            // JavaScript and in TypeScript alike.
            assertEquals("function f(a) {\n    g(a);\n}\n", host.format(file("parens/a.js", "function f (a) {\ng (a);\n}\n")));
            assertEquals("function f(a: number) {\n    g(a);\n}\n", host.format(file("parens/a.ts", "function f (a: number) {\ng (a);\n}\n")));
        }

        @Test
        void lineCommentStaysAtTheFirstColumnOnlyWhereItStarts() throws IOException {
            VirtualFile file = file("comments/a.js", "function f() {\n        // indented\n// first column\nreturn 1;\n}\n");
            // The comment that started at column 0 stays there, while the indented one gets the
            // block's four-space indent.
            assertEquals("function f() {\n    // indented\n// first column\n    return 1;\n}\n", host.format(file));
        }

        @Test
        void keepsLineBreaksAndAtMostTheBlankLinesToKeep() throws IOException {
            VirtualFile file = file("blank/a.js", "a();\n\n\n\n\nb(1,\n2);\n");
            // Four blank lines shrink to two. The kept line break inside `b(1, 2)` gives `2);` a
            // four-space continuation indent.
            assertEquals("a();\n\n\nb(1,\n    2);\n", host.format(file));
            CommonCodeStyleSettings common = settings(file).getCommonSettings(JsLanguage.INSTANCE);
            common.KEEP_LINE_BREAKS = false;
            try {
                // The same text in a new file is formatted with line breaks off. Blank lines and
                // the break between the arguments are all removed.
                assertEquals("a();\nb(1, 2);\n", host.format(file("blank/b.js", "a();\n\n\n\n\nb(1,\n2);\n")));
            } finally {
                common.KEEP_LINE_BREAKS = true;
            }
        }
    }
}
