/*
 * Runs each JavaScript inspection through the host's `open` on a small file. Each test expects one
 * report, written as "at (start,end) LEVEL: message", with the name of the offered action in
 * brackets where there is one. It also expects that a corrected twin gives no report containing
 * the given fragment. Most snippets start with 'use strict' and call or use what they declare, so
 * the strict-mode and unused-symbol inspections stay quiet there. The offsets count characters
 * from the file's start, newlines included.
 */
package com.obriro.javascript.inspections;

import org.junit.jupiter.api.Test;

import java.io.IOException;

/**
 * The 27 JavaScript inspections as the example host's {@code open} runs them: each fault gives the
 * inspection's message at its range and level, its clean twin gives none.
 */
class JsInspectionsTest extends JsInspectionTestBase {
    @Test
    void jSMissingSwitchDefault() throws IOException {
        // The 14 characters of the 'use strict' line and the 16 of "function f(x) { " put `switch`
        // at 30. The 32-character statement then ends at 62, so the whole `switch` is marked.
        assertReports("missingDefault/a.js", "'use strict';\nfunction f(x) { switch (x) { case 1: return 1; } }\nf(1);\n", "at (30,62) GENERIC_ERROR_OR_WARNING: 'switch' statement has no 'default' branch");
        assertClean("missingDefault/b.js", "'use strict';\nfunction f(x) { switch (x) { case 1: return 1; default: return 2; } }\nf(1);\n", "'switch' statement has no 'default' branch");
    }

    @Test
    void jSOctalInteger() throws IOException {
        // Only the literal `017` is marked, from 8 to 11.
        assertReports("octal/a.js", "var n = 017;\nn++;\n", "at (8,11) GENERIC_ERROR_OR_WARNING: Octal integer literal (not allowed in strict mode)");
        assertClean("octal/b.js", "var n = 17;\nn++;\n", "Octal integer literal");
    }

    @Test
    void jSXUsed() throws IOException {
        // The range from 22 to 28 covers exactly `<div/>`.
        assertReports("jsxUsed/a.jsx", "'use strict';\nvar e = <div/>;\ne++;\n", "at (22,28) GENERIC_ERROR_OR_WARNING: JSX syntax used");
        assertClean("jsxUsed/b.jsx", "'use strict';\nvar e = 1;\ne++;\n", "JSX syntax used");
    }

    @Test
    void jsClassMemberInitializationOrder() throws IOException {
        // The range covers `this.b`, which is read while `a` is set before `b` exists.
        assertReports("initOrder/a.js", "'use strict';\nclass A { a = this.b; b = 1; }\nnew A();\n", "at (28,34) GENERIC_ERROR_OR_WARNING: Field 'b' is used before it is initialized");
        assertClean("initOrder/b.js", "'use strict';\nclass A { b = 1; a = this.b; }\nnew A();\n", "is used before it is initialized");
        // Inside an arrow function `this.b` is read only when the function runs, so this order is
        // not reported.
        assertClean("initOrder/c.js", "'use strict';\nclass A { a = () => this.b; b = 1; }\nnew A();\n", "is used before it is initialized");
    }

    @Test
    void jsConstantReassignment() throws IOException {
        // This is the one report at `GENERIC_ERROR` level. It marks the `c` being assigned, at 27.
        assertReports("constant/a.js", "'use strict';\nconst c = 1;\nc = 2;\n", "at (27,28) GENERIC_ERROR: Assignment to a constant");
        assertClean("constant/b.js", "'use strict';\nlet c = 1;\nc = 2;\n", "Assignment to a constant");
    }

    @Test
    void jsContinueStatementWithLabel() throws IOException {
        // Only the label `outer` after `continue` is marked, from 93 to 98.
        assertReports("continueLabel/a.js", "'use strict';\nfunction f(a) { outer: for (var i = 0; i < a.length; i++) { if (a[i]) continue outer; } }\nf([]);\n", "at (93,98) GENERIC_ERROR_OR_WARNING: 'continue' statement with label [fix: Remove label]");
        assertClean("continueLabel/b.js", "'use strict';\nfunction f(a) { for (var i = 0; i < a.length; i++) { if (a[i]) continue; } }\nf([]);\n", "'continue' statement with label");
    }

    @Test
    void jsDefaultNotLastSwitch() throws IOException {
        // The range from 43 to 50 is the `default` keyword, which comes before a `case`.
        assertReports("defaultNotLast/a.js", "'use strict';\nfunction f(x) { switch (x) { default: return 0; case 1: return 1; } }\nf(1);\n", "at (43,50) GENERIC_ERROR_OR_WARNING: 'default' is not the last clause of the 'switch' statement");
        assertClean("defaultNotLast/b.js", "'use strict';\nfunction f(x) { switch (x) { case 1: return 1; default: return 2; } }\nf(1);\n", "'default' is not the last clause");
    }

    @Test
    void jsDuplicateCaseLabel() throws IOException {
        // The second `1`, at 66, is marked, not its first use.
        assertReports("duplicateCase/a.js", "'use strict';\nfunction f(x) { switch (x) { case 1: return 1; case 1: return 2; default: return 0; } }\nf(1);\n", "at (66,67) GENERIC_ERROR_OR_WARNING: Duplicate 'case' label");
        assertClean("duplicateCase/b.js", "'use strict';\nfunction f(x) { switch (x) { case 1: return 1; default: return 2; } }\nf(1);\n", "Duplicate 'case' label");
    }

    @Test
    void jsDuplicateDetection() throws IOException {
        // The range from 33 to 34 is the `a` of the first `var`, not the second.
        assertReports("duplicateDeclaration/a.js", "'use strict';\nfunction f() { var a = 1; var a = 2; return a; }\nf();\n", "at (33,34) GENERIC_ERROR_OR_WARNING: Duplicate declaration");
        assertClean("duplicateDeclaration/b.js", "'use strict';\nfunction f() { var a = 1; var b = 2; return a + b; }\nf();\n", "Duplicate declaration");
    }

    @Test
    void jsEmptyStatementBody() throws IOException {
        // The lone `;` at 36 that forms the body of `if (x)` is marked.
        assertReports("emptyBody/a.js", "'use strict';\nfunction f(x) { if (x); while (x); }\nf(1);\n", "at (36,37) GENERIC_ERROR_OR_WARNING: 'if' statement has an empty body [fix: Mark as intentionally empty]");
        assertClean("emptyBody/b.js", "'use strict';\nfunction f(x) { if (x) { return 1; } return 0; }\nf(1);\n", "statement has an empty body");
    }

    @Test
    void jsEqualityComparisonWithCoercion() throws IOException {
        // The range from 40 to 46 is the whole `x == y` comparison.
        assertReports("coercion/a.js", "'use strict';\nfunction f(x, y) { return x == y; }\nf(1, 2);\n", "at (40,46) GENERIC_ERROR_OR_WARNING: Comparison may cause type coercion [fix: Replace with '===']");
        assertClean("coercion/b.js", "'use strict';\nfunction f(x, y) { return x === y; }\nf(1, 2);\n", "Comparison may cause type coercion");
    }

    @Test
    void jsFallThroughInSwitchStatementJS() throws IOException {
        // The range from 57 to 61 is the `case` keyword that `case 1` falls into.
        assertReports("fallThrough/a.js", "'use strict';\nfunction f(x) { switch (x) { case 1: f(2); case 2: return 2; default: return 0; } }\nf(1);\n", "at (57,61) GENERIC_ERROR_OR_WARNING: Fall-through in 'switch' statement");
        assertClean("fallThrough/b.js", "'use strict';\nfunction f(x) { switch (x) { case 1: f(2); break; case 2: return 2; default: return 0; } }\nf(1);\n", "Fall-through in 'switch' statement");
    }

    @Test
    void jsInfiniteLoop() throws IOException {
        // The whole `while` statement, from 29 to 50, is marked.
        assertReports("infiniteLoop/a.js", "'use strict';\nfunction f() { while (true) { f(); } }\nf();\n", "at (29,50) GENERIC_ERROR_OR_WARNING: Infinite loop");
        assertClean("infiniteLoop/b.js", "'use strict';\nfunction f(x) { while (true) { if (x) break; } }\nf(1);\n", "Infinite loop");
        assertClean("infiniteLoop/c.js", "'use strict';\nfunction f(x) { while (true) { if (x) continue; break; } }\nf(1);\n", "Infinite loop");
        // The `break` inside the `switch` leaves only the `switch`; the later `break` ends the
        // loop, so no report is given.
        assertClean("infiniteLoop/d.js", "'use strict';\nfunction f(x) { while (true) { switch (x) { default: break; } break; } }\nf(1);\n", "Infinite loop");
        // A generator that yields inside `while (true)` is not reported.
        assertClean("infiniteLoop/e.js", "'use strict';\nfunction* g() { while (true) { yield 1; } }\ng();\n", "Infinite loop");
    }

    @Test
    void jsLastComma() throws IOException {
        // Only the comma at 27, right after `1`, is marked.
        assertReports("lastComma/a.js", "'use strict';\nvar o = {a: 1,};\no.a++;\n", "at (27,28) GENERIC_ERROR_OR_WARNING: Unneeded trailing comma");
        assertClean("lastComma/b.js", "'use strict';\nvar o = {a: 1};\no.a++;\n", "Unneeded trailing comma");
    }

    @Test
    void jsNestedSwitch() throws IOException {
        // The inner `switch`, from 54 to 105, is the one reported.
        assertReports("nestedSwitch/a.js", "'use strict';\nfunction f(x, y) { switch (x) { case 1: switch (y) { case 2: return 2; default: return 1; } default: return 0; } }\nf(1, 2);\n", "at (54,105) GENERIC_ERROR_OR_WARNING: Nested 'switch' statement");
        assertClean("nestedSwitch/b.js", "'use strict';\nfunction f(x) { switch (x) { case 1: return 1; default: return 2; } }\nf(1);\n", "Nested 'switch' statement");
    }

    @Test
    void jsNonStrictModeUsed() throws IOException {
        // Without 'use strict' the range covers the whole file, 0 to 43, with its final newline.
        assertReports("nonStrict/a.js", "var g = 1; function f() { return g; } f();\n", "at (0,43) GENERIC_ERROR_OR_WARNING: File is not in strict mode [fix: Add 'use strict' directive]");
        assertClean("nonStrict/b.js", "'use strict';\nvar g = 1; function f() { return g; } f();\n", "File is not in strict mode");
    }

    @Test
    void jsPointlessArithmeticExpression() throws IOException {
        assertReports("pointless/a.js", "'use strict';\nfunction f(x) { return x * 1; }\nf(1);\n", "at (37,42) WEAK_WARNING: Pointless arithmetic expression: can be simplified to 'x' [fix: Simplify pointless arithmetic expression]");
        assertClean("pointless/b.js", "'use strict';\nfunction f(x) { return x * 2; }\nf(1);\n", "Pointless arithmetic expression");
        // Multiplying by 0 is not reported here, only multiplying by 1.
        assertClean("pointless/c.js", "'use strict';\nfunction f(x) { return x * 0; }\nf(1);\n", "Pointless arithmetic expression");
    }

    @Test
    void jsPotentiallyInvalidUsageOfThis() throws IOException {
        // The `this` at 63, inside the inner function `g`, is marked.
        assertReports("invalidThis/a.js", "'use strict';\nfunction C() { this.a = 1; function g() { return this.a; } return g; }\nnew C();\n", "at (63,67) GENERIC_ERROR_OR_WARNING: Potentially invalid use of 'this' from an outer function");
        assertClean("invalidThis/b.js", "'use strict';\nfunction C() { this.a = 1; return this.a; }\nnew C();\n", "Potentially invalid use of 'this'");
        // An arrow function keeps the outer `this`, so no report is given.
        assertClean("invalidThis/c.js", "'use strict';\nfunction C() { this.a = 1; var g = () => this.a; return g; }\nnew C();\n", "Potentially invalid use of 'this'");
    }

    @Test
    void jsRedundantSwitch() throws IOException {
        // An empty `switch` is reported at the weaker `LIKE_UNUSED_SYMBOL` level, on its keyword
        // alone.
        assertReports("redundantSwitch/a.js", "'use strict';\nfunction f(x) { switch (x) {} }\nf(1);\n", "at (30,36) LIKE_UNUSED_SYMBOL: Empty 'switch' statement [fix: Remove redundant switch]");
        assertClean("redundantSwitch/b.js", "'use strict';\nfunction f(x) { switch (x) { case 1: return 1; case 2: return 2; default: return 0; } }\nf(1);\n", "Empty 'switch' statement");
    }

    @Test
    void jsSuspiciousEqPlus() throws IOException {
        // The range from 38 to 40 is the `=+` pair.
        assertReports("eqPlus/a.js", "'use strict';\nvar a = 1; var b = 2;\na =+ b;\n", "at (38,40) GENERIC_ERROR_OR_WARNING: Suspicious '=+': did you mean '+='?");
        assertClean("eqPlus/b.js", "'use strict';\nvar a = 1; var b = 2;\na += b;\n", "Suspicious '=+'");
    }

    @Test
    void jsTextLabelInSwitchStatement() throws IOException {
        // The whole labelled statement `lbl: f(2);`, from 51 to 61, is marked.
        assertReports("textLabel/a.js", "'use strict';\nfunction f(x) { switch (x) { case 1: lbl: f(2); return 1; default: return 0; } }\nf(1);\n", "at (51,61) GENERIC_ERROR_OR_WARNING: Text label in 'switch' statement");
        assertClean("textLabel/b.js", "'use strict';\nfunction f(x) { switch (x) { case 1: return 1; default: return 2; } }\nf(1);\n", "Text label in 'switch' statement");
    }

    @Test
    void jsUndeclaredVariable() throws IOException {
        assertReports("undeclared/a.js", "'use strict';\nfunction f() { y = 1; }\nf();\n", "at (29,30) GENERIC_ERROR_OR_WARNING: Variable 'y' is implicitly declared");
        assertClean("undeclared/b.js", "'use strict';\nfunction f() { var y = 1; return y; }\nf();\n", "is implicitly declared");
        // The name of o[k] is looked up through the assignment to k, where the lookup stops.
        assertReports("undeclared/c.js", "'use strict';\nvar o = {};\nk = 'x';\no[k] = 1;\n", "at (26,27) GENERIC_ERROR_OR_WARNING: Variable 'k' is implicitly declared");
    }

    @Test
    void jsUnnecessary() throws IOException {
        // The second `;`, at 24, is the one marked.
        assertReports("unnecessary/a.js", "'use strict';\nvar a = 1;;\na++;\n", "at (24,25) GENERIC_ERROR_OR_WARNING: Unnecessary semicolon [fix: Remove unnecessary semicolon]");
        assertClean("unnecessary/b.js", "'use strict';\nvar a = 1;\na++;\n", "Unnecessary semicolon");
    }

    @Test
    void jsUnreachableCode() throws IOException {
        // The call `f();` after `return`, from 39 to 43, is marked.
        assertReports("unreachable/a.js", "'use strict';\nfunction f() { return 1; f(); }\nf();\n", "at (39,43) GENERIC_ERROR_OR_WARNING: Unreachable code");
        assertClean("unreachable/b.js", "'use strict';\nfunction f() { f(); return 1; }\nf();\n", "Unreachable code");
        // The loop's exit depends on `run`, so the code after it is reachable.
        assertClean("unreachable/c.js", "'use strict';\nfunction f(g) { var run = true; while (run) { run = g(); } g(); }\nf(1);\n", "Unreachable code");
    }

    @Test
    void jsUnresolvedReference() throws IOException {
        // Only the name `foo`, from 14 to 17, is marked.
        assertReports("unresolved/a.js", "'use strict';\nfoo();\n", "at (14,17) GENERIC_ERROR_OR_WARNING: Unresolved function or method");
        assertClean("unresolved/b.js", "'use strict';\nfunction foo() {}\nfoo();\n", "Unresolved function or method");
    }

    @Test
    void jsUnusedLocSymbols() throws IOException {
        // The expected message and action text here are in Russian, so the host's localized
        // wording is compared word for word.
        assertReports("unused/a.js", "'use strict';\nfunction f() { var u = 1; return 2; }\nf();\n", "at (33,34) LIKE_UNUSED_SYMBOL: Локальная переменная 'u' не используется [fix: Удалить неиспользуемую переменную]");
        assertClean("unused/b.js", "'use strict';\nfunction f() { var u = 1; return u; }\nf();\n", "не используется");
        // A local variable inside an exported function is still reported.
        assertReports("unused/c.js", "'use strict';\nexport function f() { var u = 1; return 2; }\n", "at (40,41) LIKE_UNUSED_SYMBOL: Локальная переменная 'u' не используется");
    }

    @Test
    void potentiallyInvalidConstructorUsage() throws IOException {
        // `Foo` counts as a constructor because it assigns to `this`; the name at 53 is marked.
        assertReports("constructor/a.js", "'use strict';\nfunction Foo() { this.a = 1; }\nvar x = Foo();\nx++;\n", "at (53,56) GENERIC_ERROR_OR_WARNING: Constructor 'Foo' is called without 'new' [fix: Insert 'new']");
        assertClean("constructor/b.js", "'use strict';\nfunction Foo() { this.a = 1; }\nvar x = new Foo();\nx++;\n", "is called without 'new'");
        // The JSDoc `@constructor` tag alone makes `foo` a constructor; its call at 59 is marked.
        assertReports("constructor/c.js", "'use strict';\n/** @constructor */\nvar foo = function() {};\nfoo();\n", "at (59,62) GENERIC_ERROR_OR_WARNING: Constructor 'foo' is called without 'new'");
    }
}
