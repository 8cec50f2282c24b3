package com.obriro.javascript.inspections;

import org.junit.jupiter.api.Test;

import java.io.IOException;

import static org.junit.jupiter.api.Assertions.assertEquals;

/** The JavaScript inspections' quick fixes as the example host's {@code fix} applies them, with the text after each. */
class JsQuickFixesTest extends JsInspectionTestBase {
    /**
     * Every text starts with this, except the inputs of the test where the fix itself adds it.
     */
    private static final String STRICT = "'use strict';\n";

    @Test
    void removesTheLabelOfContinue() throws IOException {
        // The fix removes only the label after `continue`; the `outer:` on the loop stays.
        assertEquals(STRICT + "function f(a) { outer: for (;;) { if (a) continue; } }\n",
                fixed("continueLabel/a.js", STRICT + "function f(a) { outer: for (;;) { if (a) continue outer; } }\n", "'continue' statement with label"));
    }

    @Test
    void marksAnEmptyBodyAsIntentionallyEmpty() throws IOException {
        // The `;` is replaced by a block holding a comment, with no space before the `{`.
        assertEquals(STRICT + "function f(x) { while (x){ /* intentionally empty */ } }\n",
                fixed("emptyBody/a.js", STRICT + "function f(x) { while (x); }\n", "Loop statement has an empty body"));
    }

    @Test
    void replacesEqualityWithStrictEquality() throws IOException {
        assertEquals(STRICT + "function f(x, y) { return x === y; }\n",
                fixed("coercion/a.js", STRICT + "function f(x, y) { return x == y; }\n", "Comparison may cause type coercion"));
    }

    @Test
    void removesARedundantUseStrict() throws IOException {
        // The directive goes but the spaces on either side of it stay, hence the two spaces.
        assertEquals(STRICT + "function f() {  return 1; }\n",
                fixed("removeStrict/a.js", STRICT + "function f() { 'use strict'; return 1; }\n", "Redundant 'use strict' directive"));
    }

    @Test
    void simplifiesAPointlessArithmeticExpression() throws IOException {
        assertEquals(STRICT + "function f(x) { return x; }\n",
                fixed("pointless/a.js", STRICT + "function f(x) { return x * 1; }\n", "Pointless arithmetic expression"));
    }

    @Test
    void removesAnEmptySwitch() throws IOException {
        assertEquals(STRICT + "function f(x) {  }\n",
                fixed("emptySwitch/a.js", STRICT + "function f(x) { switch (x) {} }\n", "Empty 'switch' statement"));
        // When the switch's subject is a call, the call is kept as a statement.
        assertEquals(STRICT + "function f(g) { g(); }\n",
                fixed("emptySwitch/b.js", STRICT + "function f(g) { switch (g()) {} }\n", "Empty 'switch' statement"));
    }

    @Test
    void removesAnUnusedLocalVariable() throws IOException {
        // The whole declaration goes, leaving both surrounding spaces.
        assertEquals(STRICT + "function f() {  return 2; }\nf();\n",
                fixed("unused/a.js", STRICT + "function f() { var u = 1; return 2; }\nf();\n", "'u' не используется"));
    }

    @Test
    void insertsNewBeforeAConstructorCall() throws IOException {
        assertEquals(STRICT + "function Foo() { this.a = 1; }\nvar x = new Foo();\n",
                fixed("constructor/a.js", STRICT + "function Foo() { this.a = 1; }\nvar x = Foo();\n", "is called without 'new'"));
    }

    @Test
    void removesAnUnnecessarySemicolonThroughTheFixFactory() throws IOException {
        assertEquals(STRICT + "var a = 1;\n",
                fixed("unnecessary/a.js", STRICT + "var a = 1;;\n", "Unnecessary semicolon"));
    }

    @Test
    void addsAUseStrictDirective() throws IOException {
        // The directive is added at the start of the file on its own line.
        assertEquals(STRICT + "var g = 1; function f() { return g; } f();\n",
                fixed("addStrict/a.js", "var g = 1; function f() { return g; } f();\n", "File is not in strict mode"));
        // The fix works the same way in a .jsx file.
        assertEquals(STRICT + "var e = <div/>; function f() { return e; } f();\n",
                fixed("addStrict/b.jsx", "var e = <div/>; function f() { return e; } f();\n", "File is not in strict mode"));
    }
}
