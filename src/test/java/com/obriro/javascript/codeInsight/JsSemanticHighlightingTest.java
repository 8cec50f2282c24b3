/*
 * Opens small JavaScript and TypeScript sources through the shared host and checks the text it
 * prints for one line per coloured range: "annotation (start,end) SEVERITY KEY" from the
 * annotator, or "highlight (start,end) SEVERITY KEY" from the highlight visitor. Each test writes
 * its text under its own path and locates every name by a short anchor that must occur once in the
 * text. range turns an anchor and name into the printed offsets, and assertKey and assertKeyword
 * look for the matching annotation or highlight line. Offsets count from the start of the text
 * block, which is what is written to the file.
 */
package com.obriro.javascript.codeInsight;

import com.obriro.javascript.example.BehindLicenceCheckTestBase;
import org.jetbrains.annotations.NotNull;
import org.junit.jupiter.api.Test;

import java.io.IOException;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * Semantic colours as the example's open action prints them: the registered annotator (JsAnnotator
 * through JsHighlightVisitorImpl) and the registered highlight visitor (JsHighlightVisitorEx2).
 */
class JsSemanticHighlightingTest extends BehindLicenceCheckTestBase {
    /**
     * The range open prints for the name that starts the unique anchor text, e.g. "sm()" for the
     * name "sm".
     */
    private static @NotNull String range(@NotNull String text, @NotNull String anchor, @NotNull String name) {
        // The anchor's first occurrence fixes the start offset. For example, an anchor at offset
        // 10 with the name "sm" gives "(10,12)".
        int start = text.indexOf(anchor);
        // A second search from start + 1 must fail, so the anchor picks out exactly one place. The
        // anchor must also begin with the name, so that the range covers the name. On failure the
        // message is the anchor itself.
        assertTrue(start >= 0 && text.indexOf(anchor, start + 1) < 0 && anchor.startsWith(name), anchor);
        // The end is exclusive: start plus the name's length.
        return "(" + start + "," + (start + name.length()) + ")";
    }

    /**
     * The trailing newline makes the whole key match, so a key cannot pass as a prefix of a longer
     * key on the same line. The failure message carries the full output.
     */
    private static void assertKey(@NotNull String out, @NotNull String text, @NotNull String anchor, @NotNull String name, @NotNull String key) {
        assertTrue(out.contains("annotation " + range(text, anchor, name) + " INFORMATION " + key + "\n"), name + " as " + key + ":\n" + out);
    }

    /**
     * Same check as assertKey, but on the highlight visitor's "highlight" lines instead of the
     * annotator's "annotation" lines.
     */
    private static void assertKeyword(@NotNull String out, @NotNull String text, @NotNull String anchor, @NotNull String keyword, @NotNull String key) {
        assertTrue(out.contains("highlight " + range(text, anchor, keyword) + " INFORMATION " + key + "\n"), keyword + " as " + key + ":\n" + out);
    }

    @Test
    void annotatorColoursJavaScriptNames() throws IOException {
        // Declaration and use sites of the same name get separate anchors, so each kind of
        // position is checked on its own.
        String text = """
                var g = 1;
                function f(a) {
                    let l = a + g;
                    return l + undefined;
                }
                class C {
                    static s = 1;
                    x = 2;
                    static sm() {}
                    m() { return C; }
                    get p() { return 1; }
                }
                """;
        // The printed output covers the whole file, and every assertion below searches it.
        String out = host.open(file("js/a.js", text));
        // "g = 1" is the declaration and "g;" further down is the use inside the function; both
        // must get the global key.
        assertKey(out, text, "g = 1", "g", "JS.GLOBAL_VARIABLE");
        // "a) {" picks the parameter in the function header, and "a + g" picks its later use.
        assertKey(out, text, "a) {", "a", "JS_PARAMETER");
        assertKey(out, text, "l = a", "l", "JS_LOCAL_VARIABLE");
        assertKey(out, text, "a + g", "a", "JS_PARAMETER");
        assertKey(out, text, "g;", "g", "JS.GLOBAL_VARIABLE");
        assertKey(out, text, "l + undefined", "l", "JS_LOCAL_VARIABLE");
        // "C {" is the class declaration and "C; }" is the reference returned from m.
        assertKey(out, text, "C {", "C", "JS_CLASS_NAME");
        assertKey(out, text, "C; }", "C", "JS_CLASS_NAME");
        assertKey(out, text, "s = 1", "s", "JS_STATIC_FIELD");
        assertKey(out, text, "x = 2", "x", "JS_INSTANCE_FIELD");
        // "m()" alone would first match inside "sm()", so the instance method below is anchored by
        // the longer "m() { return".
        assertKey(out, text, "sm()", "sm", "JS_STATIC_METHOD");
        assertKey(out, text, "m() { return", "m", "JS_INSTANCE_METHOD");
        // A getter is coloured as an instance method, like m.
        assertKey(out, text, "p()", "p", "JS_INSTANCE_METHOD");
        // "undefined" is a keyword whatever it resolves to, over the whole reference.
        assertTrue(out.contains("annotation " + range(text, "undefined", "undefined") + " SYMBOL_TYPE_SEVERITY JS_KEYWORD\n"), out);
    }

    /**
     * TypeScript declarations: interface, type alias, enum and a class with constructor parameter
     * properties.
     */
    @Test
    void annotatorColoursTypeScriptNames() throws IOException {
        String text = """
                interface Sized { size: number; }
                type Pair = { left: string };
                enum Tone { Low }
                class Box implements Sized {
                    size: number = 1;
                    constructor(private label: string, count: number) {}
                }
                let tone = Tone.Low;
                """;
        String out = host.open(file("ts/a.ts", text));
        assertKey(out, text, "Sized { size", "Sized", "JS_INTERFACE_NAME");
        // "Sized {\n" is the name in the implements clause; the declaration is anchored by "Sized
        // { size".
        assertKey(out, text, "Sized {\n", "Sized", "JS_INTERFACE_NAME");
        assertKey(out, text, "size: number;", "size", "JS_INSTANCE_FIELD");
        assertKey(out, text, "Pair", "Pair", "TS_TYPE_ALIAS");
        assertKey(out, text, "left", "left", "JS_INSTANCE_FIELD");
        assertKey(out, text, "Tone {", "Tone", "TS_ENUM");
        // An enum member gets the instance field key, not an enum key.
        assertKey(out, text, "Low }", "Low", "JS_INSTANCE_FIELD");
        assertKey(out, text, "Box", "Box", "JS_CLASS_NAME");
        assertKey(out, text, "size: number =", "size", "JS_INSTANCE_FIELD");
        // A parameter with an access modifier declares a field; a plain one stays a parameter.
        assertKey(out, text, "label", "label", "JS_INSTANCE_FIELD");
        assertKey(out, text, "count", "count", "JS_PARAMETER");
        // The qualifier of a member access to an enum is coloured as the enum.
        assertKey(out, text, "Tone.Low", "Tone", "TS_ENUM");
    }

    @Test
    void functionsAreColouredByWhereTheyAreDeclared() throws IOException {
        String text = """
                function outer() {
                    function inner() {}
                    inner();
                }
                """;
        String out = host.open(file("scopes/a.js", text));
        // A file-level declaration counts as a member of its file, as a class member of its class.
        assertKey(out, text, "outer", "outer", "JS_INSTANCE_METHOD");
        // The nested declaration and its call both get the local function key, unlike outer.
        assertKey(out, text, "inner() {}", "inner", "JS_LOCAL_FUNCTION_DECLARATION");
        assertKey(out, text, "inner();", "inner", "JS_LOCAL_FUNCTION_DECLARATION");
    }

    @Test
    void keysAreForcedOrLeftOutWhereTheNameIsNoPlainDeclaration() throws IOException {
        String text = """
                function on(this: Window, n: number) { return n; }
                const o = { key: on, get val() { return 2; } };
                const { key } = o;
                """;
        // The ".ts" path matters: the "this: Window" parameter is TypeScript syntax.
        String out = host.open(file("forced/a.ts", text));
        // A TypeScript "this" parameter gets no colour; an object literal's key is a field, its
        // accessor a method.
        assertFalse(out.contains("annotation " + range(text, "this", "this")), out);
        assertKey(out, text, "n: number", "n", "JS_PARAMETER");
        assertKey(out, text, "key: on", "key", "JS_INSTANCE_FIELD");
        // The object literal's getter is expected with the static method key.
        assertKey(out, text, "val", "val", "JS_STATIC_METHOD");
        // A shorthand destructuring entry is the variable it binds, not a key.
        assertKey(out, text, "key } = o", "key", "JS.GLOBAL_VARIABLE");
    }

    /**
     * Contextual keywords and built-in type names are coloured by the highlight visitor, so these
     * checks read "highlight" lines.
     */
    @Test
    void highlightVisitorColoursContextualKeywordsAndBuiltInTypes() throws IOException {
        String js = """
                async function load() {}
                using handle = null;
                class Store {
                    get size() { return 0; }
                    set size(value) {}
                }
                """;
        String jsOut = host.open(file("keywords/a.js", js));
        assertKeyword(jsOut, js, "async", "async", "JS_KEYWORD");
        assertKeyword(jsOut, js, "using", "using", "JS_KEYWORD");
        // "get size" and "set size" anchor the accessor keywords; "size" on its own would occur
        // twice.
        assertKeyword(jsOut, js, "get size", "get", "JS_KEYWORD");
        assertKeyword(jsOut, js, "set size", "set", "JS_KEYWORD");
        String ts = """
                type Id = number;
                abstract class Base {
                    readonly id: string = "";
                    abstract run(): void;
                }
                class Impl extends Base {
                    override run(): void {}
                }
                """;
        String tsOut = host.open(file("keywords/a.ts", ts));
        assertKeyword(tsOut, ts, "type", "type", "JS_KEYWORD");
        // The two "abstract" keywords are told apart by the word after each.
        assertKeyword(tsOut, ts, "abstract class", "abstract", "JS_KEYWORD");
        assertKeyword(tsOut, ts, "readonly", "readonly", "JS_KEYWORD");
        assertKeyword(tsOut, ts, "abstract run", "abstract", "JS_KEYWORD");
        assertKeyword(tsOut, ts, "override", "override", "JS_KEYWORD");
        // Built-in type names are TypeScript keywords in TypeScript.
        assertKeyword(tsOut, ts, "number;", "number", "TS_KEYWORD");
        assertKeyword(tsOut, ts, "string", "string", "TS_KEYWORD");
        // "void;" is the abstract declaration; the overriding "void {}" is not checked.
        assertKeyword(tsOut, ts, "void;", "void", "TS_KEYWORD");
    }
}
