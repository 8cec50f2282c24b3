/*
 * Runs basic completion at the caret marked by '|' and compares the printed variant lines:
 * keywords by context, local names with their file and type, TypeScript declaration keywords and
 * types, members after a dot, and names declared in other project files. complete removes the
 * marker and writes the text under a fresh path. It passes the marker's offset as the caret and
 * splits the output into lines, so tests can check exact lists, leading sublists or containment.
 */
package com.obriro.javascript.codeInsight.lookup;

import com.obriro.javascript.example.BehindLicenceCheckTestBase;
import org.junit.jupiter.api.Test;

import java.io.IOException;
import java.util.Arrays;
import java.util.List;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * Basic completion through the registered contributor: keywords by context, identifiers by scope
 * and by the project's stub indexes, each variant with its presentation.
 */
class JsCompletionContributorTest extends BehindLicenceCheckTestBase {

    /** Completes at the '|' of the text, written to the path; gives the variant lines. */
    private static List<String> complete(String path, String text) throws IOException {
        // The marker's index is also the caret offset in the written text, because it is removed.
        // In "var f = 1|" that offset is 9. With no '|', indexOf gives -1 and substring(0, -1)
        // throws.
        int offset = text.indexOf('|');
        return Arrays.asList(host.complete(file(path, text.substring(0, offset) + text.substring(offset + 1)), offset).split("\n"));
    }

    @Test
    void offersStatementKeywordsAtAStatementStartAndOnlyFunctionAfterNew() throws IOException {
        // At file level, statement keywords are offered but "return" is not.
        List<String> statement = complete("start/a.js", "var a = 1;\n|");
        assertTrue(statement.containsAll(List.of("variant: if (bold)", "variant: var (bold)", "variant: class (bold)", "variant: with (bold)")), statement.toString());
        assertFalse(statement.contains("variant: return (bold)"), statement.toString());
        // Directly after "new", function is offered, while statement keywords and "new" itself are
        // not.
        List<String> afterNew = complete("start/b.js", "var b = new |");
        assertTrue(afterNew.contains("variant: function (bold)"), afterNew.toString());
        assertFalse(afterNew.contains("variant: if (bold)") || afterNew.contains("variant: new (bold)"), afterNew.toString());
    }

    @Test
    void offersKeywordsThatFitTheStatementBefore() throws IOException {
        // After an if block with the prefix "e", "else" is the only variant.
        assertEquals(List.of("variant: else (bold)"), complete("rules/a.js", "if (a) {}\ne|"));
        List<String> afterTry = complete("rules/b.js", "try {} catch (e) {}\n|");
        // subList checks only the leading variants and their order; later lines may hold other
        // names.
        assertEquals(List.of("variant: catch (bold)", "variant: finally (bold)"), afterTry.subList(0, 2));
        List<String> inLoop = complete("rules/c.js", "function f() { while (a) { | } }");
        assertEquals(List.of("variant: return (bold)", "variant: continue (bold)", "variant: break (bold)"), inLoop.subList(0, 3));
        List<String> forHeader = complete("rules/d.js", "for (let x |");
        assertEquals(List.of("variant: of (bold)", "variant: in (bold)"), forHeader.subList(0, 2));
        // In an initializer the full list is checked in order.
        assertEquals(List.of("variant: function (bold)", "variant: new (bold)", "variant: this (bold)", "variant: true (bold)", "variant: false (bold)",
                "variant: null (bold)", "variant: delete (bold)", "variant: void (bold)"), complete("rules/e.js", "var e = |"));
        // Directly after a number literal nothing is offered.
        assertEquals(List.of("no variants"), complete("rules/f.js", "var f = 1|"));
    }

    @Test
    void offersLocalNamesByPrefixWithTypeAndFile() throws IOException {
        List<String> variants = complete("local/a.js", "var foo = 1, fob = 'b', bar = 3;\nfo|");
        // The prefix "fo" drops bar. Names show their file and type, and the keyword "for" comes
        // first.
        assertEquals(List.of("variant: for (bold)", "variant: foo (a.js) : number", "variant: fob (a.js) : string"), variants);
    }

    @Test
    void offersTypeScriptDeclarationKeywordsAndTypesInATypePosition() throws IOException {
        List<String> statement = complete("ts/a.ts", "interface Foo {}\n|");
        assertTrue(statement.containsAll(List.of("variant: interface (bold)", "variant: enum (bold)", "variant: abstract (bold)", "variant: type (bold)")),
                statement.toString());
        // In a type position only the type names with prefix "F" are offered, in this order.
        assertEquals(List.of("variant: Fa (b.ts) : Fa", "variant: Foo (b.ts) : Foo"),
                complete("ts/b.ts", "interface Foo {}\ntype Fa = string;\nlet x: F|"));
    }

    @Test
    void offersMembersAfterThisAndNamesDeclaredInAnotherFile() throws IOException {
        // After "this." the class's methods are offered with no file or type.
        assertEquals(List.of("variant: m", "variant: n"), complete("members/a.js", "class C { m() {} n() { this.|; } }"));
        // Both files are written before completing, so they already exist in the project when
        // main.js and other.js are completed.
        file("project/lib.js", "export class Widget { draw() {} }\n");
        file("project/helpers.js", "export function helperOne() {}\n");
        assertEquals(List.of("variant: draw : any"),
                complete("project/main.js", "import {Widget} from './lib';\nvar w = new Widget();\nw.|"));
        // A qualified name with a prefix also offers the project's non-global symbols, with the file they come from:
        // read from the stub tree that the core loads for a file whose AST nothing has loaded, as in the IDE.
        assertEquals(List.of("variant: helperOne (helpers.js) : any"), complete("project/other.js", "var o = {};\no.he|"));
    }
}
