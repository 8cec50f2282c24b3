/*
 * Parses JavaScript, JSX, TypeScript and TSX through the inherited host and checks the element
 * types and parse errors of the resulting PSI trees. The parse helper fails the test on any
 * PsiErrorElement and returns the file, and nodes collects the type names of every composite
 * element, which assertNodes checks for presence. The errors helper lists each error element as
 * "offset: description" in traversal order, for the invalid-input cases. Other tests check the
 * element counts of generic TSX tags and of top-level module statements, and the tree-based
 * accessors of parsed elements. One test edits an object literal in a write action.
 */
package com.obriro.javascript.parser;

import com.intellij.openapi.application.ApplicationManager;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiErrorElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiFileFactory;
import com.intellij.psi.PsiWhiteSpace;
import com.intellij.psi.SyntaxTraverser;
import com.intellij.psi.impl.source.tree.LeafPsiElement;
import com.intellij.psi.util.PsiTreeUtil;
import com.obriro.javascript.JsLanguage;
import com.obriro.javascript.example.BehindLicenceCheckTestBase;
import com.obriro.javascript.inspections.JSPsiElementFactory;
import com.obriro.javascript.psi.js.JsClass;
import com.obriro.javascript.psi.js.JsFunctionProperty;
import com.obriro.javascript.psi.js.JsImportPsiElement;
import com.obriro.javascript.psi.js.JsPsiElement;
import org.jetbrains.annotations.NotNull;
import org.junit.jupiter.api.Test;

import java.io.IOException;
import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * JavaScript, JSX, TypeScript and TSX parsed behind the licence check into the project's PSI, and the errors of invalid input.
 */
class JsParsingTest extends BehindLicenceCheckTestBase {

    @Test
    void parsesJavaScript() throws IOException {
        PsiFile file = parse("js/all.js", """
                var a = 1, {b, c: [d, ...e] = [], ...f} = g;
                let [h, , i = 2, ...j] = k;
                const l = 3;
                using res = getResource();
                function fn(p1, p2 = 1, ...rest) { return p1 + p2; }
                function* gen() { yield 1; yield* other(); }
                async function af() { await fn(); }
                const arrow = (x, y = 2, ...z) => x * y, arrow2 = async x => { return x; };
                class Animal extends Base {
                  name = "x";
                  static count = 0;
                  #secret = 1;
                  constructor(n) { super(n); }
                  get label() { return this.#secret; }
                  set label(v) { this.#secret = v; }
                  static create() { return new Animal(); }
                  *items() {}
                  #hidden() {}
                }
                if (a) b(); else { c(); }
                for (let n = 0; n < 10; n++) continue;
                for (const key in obj) break;
                for (const v of list) {}
                while (x) x--;
                do { x++; } while (x < 5);
                switch (x) { case 1: y(); break; default: z(); }
                try { t(); } catch (err) { u(); } finally { w(); }
                outer: for (;;) { break outer; }
                throw new Error(`at ${a + b}`);
                const expr = a + b * c ** 2 || d ?? e, cond = a ? b : c, opt = a?.b?.[c]?.(d);
                x = y += 1;
                const obj2 = { a, [b + 1]: 2, m() {}, get g() { return 1; }, *gm() { yield 1; }, ...rest }, arr = [...list, 1];
                const re = /ab+c/gi, n2 = new Foo, seq = (a, b);
                import def, { x1, y1 as z1 } from "mod";
                import * as ns from "mod";
                export const e1 = 1;
                export default function () {}
                export { a as aa };
                export * from "mod";
                """);
        // Only presence is checked, so a construct may produce more types than those listed, but
        // each listed type must appear at least once.
        assertNodes(file, "VARIABLE_DECLARATION_STATEMENT", "DESTRUCTURING_OBJECT", "DESTRUCTURING_ARRAY", "FUNCTION_DECLARATION",
                "PARAMETER", "FUNCTION_EXPRESSION", "CLASS", "EXTENDS_CLASS", "FIELD", "FUNCTION_PROPERTY", "IF_STATEMENT", "FOR_STATEMENT",
                "FOREACH_STATEMENT", "WHILE_STATEMENT", "DO_WHILE_STATEMENT", "SWITCH_STATEMENT", "CASE_DEFAULT_LABEL", "TRY_STATEMENT",
                "CATCH_SECTION", "LABEL_STATEMENT", "BREAK_STATEMENT", "CONTINUE_STATEMENT", "THROW_STATEMENT", "RETURN_STATEMENT",
                "BINARY_EXPRESSION", "ASSIGNMENT_EXPRESSION", "CONDITIONAL_EXPRESSION", "INDEXED_ACCESS_EXPRESSION", "SPREAD_EXPRESSION",
                "NEW_EXPRESSION", "STRING_TEMPLATE_EXPRESSION", "OBJECT_LITERAL_EXPRESSION", "ARRAY_LITERAL_EXPRESSION",
                "COMPUTED_PROPERTY_NAME", "COMMA_EXPRESSION", "IMPORT_STATEMENT", "NAMED_IMPORTS", "EXPORT_STATEMENT",
                "EXPORT_DEFAULT_STATEMENT");
    }

    @Test
    void parsesJsx() throws IOException {
        PsiFile file = parse("jsx/all.jsx", """
                const el = <div className="a" id={x} {...props} disabled>
                  text {value} <Foo.Bar prop={1} />
                  <><li key="1">one</li></>
                  {list.map(i => <Item key={i} />)}
                </div>;
                """);
        assertNodes(file, "XML_LITERAL_EXPRESSION", "XML_ATTRIBUTE", "XML_EMBEDDED_EXPRESSION", "SPREAD_EXPRESSION", "FUNCTION_EXPRESSION");
    }

    @Test
    void parsesTypeScript() throws IOException {
        PsiFile file = parse("ts/all.ts", """
                interface Shape<T extends object = {}> extends Base { readonly area: number; name?: string; method<U>(u: U): void; }
                enum Color { Red, Green = 2 }
                type Alias<T> = T | null;
                type Both = A & B;
                type Pair = [string, number?];
                type Fn = (a: number, ...b: string[]) => void;
                type Member = Foo["bar"];
                type Of = typeof obj;
                namespace NS { export const x = 1; }
                declare module "ext" { export function f(): void; }
                function isString(x: unknown): x is string { return typeof x === "string"; }
                function generic<T extends keyof U, U>(a: T, b: U): T { return a; }
                @Component({ selector: "x" })
                abstract class Base2<T> extends Base implements I1 {
                  private readonly a: number = 1;
                  protected static b?: string;
                  public abstract m(): void;
                  constructor(private x: number) { super(); }
                }
                const cast = x as unknown as number, fnv = (x: number): string => "";
                """);
        assertNodes(file, "TS_INTERFACE", "TS_TYPE_PARAMETER_CONSTRAINT", "TS_ENUM", "TS_ENUM_FIELD", "TS_TYPE_ALIAS", "TS_COMPOSITE_TYPE",
                "TS_TUPLE_TYPE", "TS_FUNCTION_TYPE", "TS_INDEXED_ACCESS_TYPE", "TS_TYPEOF_TYPE", "TS_TYPE_PREDICATE", "DECORATOR",
                "TS_CLASS", "IMPLEMENTS_LIST", "TS_FUNCTION", "TS_FUNCTION_EXPRESSION", "TS_PARAMETER", "TS_VARIABLE");
        // The namespace must stay in the text and show up as a COMPOSITE_ELEMENT in the tree.
        String text = file.getText();
        assertTrue(nodes(file).contains("COMPOSITE_ELEMENT") && text.contains("namespace NS"));
    }

    @Test
    void parsesTsxWithGenericComponents() throws IOException {
        PsiFile file = parse("tsx/all.tsx", """
                const C = <T,>(props: Props) => <div>{props.a}</div>;
                const el = <Comp<A, B> x={1} />, nested = <Comp<Map<A, B>>>child</Comp>;
                """);
        assertNodes(file, "TS_FUNCTION_EXPRESSION", "XML_LITERAL_EXPRESSION", "XML_TAG_OR_GENERIC_PARAMETER", "TS_SCALAR_TYPE");
        // The exact count of three, not just presence, catches a parse that turns another '<' in
        // these two lines into such a node, or misses one.
        assertEquals(3, SyntaxTraverser.psiTraverser(file).filter(e -> e.getNode().getElementType().toString()
                .equals("XML_TAG_OR_GENERIC_PARAMETER")).toList().size());
    }

    @Test
    void reportsErrorsOfInvalidInput() throws IOException {
        // Each entry is the text offset of an error element and its description, in tree order, so
        // the list also fixes the order of the errors.
        assertEquals(List.of("3: Variable name expected", "5: Newline or ';' expected", "17: Function name expected"),
                errors("bad/a.js", "var = 1;\nfunction () {}\n"));
        assertEquals(List.of("16: Type name expected", "27: Type name expected"), errors("bad/a.ts", "interface I { a: }\ntype T = ;\n"));
        // The ';' at offset 13 stands where the array wanted ',' or ']'.
        assertEquals(List.of("13: ',' expected"), errors("bad/b.js", "let z = [1, 2;\n"));
        assertEquals(List.of("14: Missing '}'"), errors("bad/c.js", "if (x) { x = 1 "));
        assertEquals(List.of("21: Closing tag '</div>' expected"), errors("bad/d.jsx", "const a = <div>text</span>;\n"));
        // One stray "if" inside the catch clause yields two errors, one right after the parameter
        // e at 15 and one at 18.
        assertEquals(List.of("15: ')' expected", "18: '(' expected"), errors("bad/e.js", "try {} catch (e if x) {}\n"));
        // Using implements on an interface gives three errors, as each asserted list must match
        // exactly.
        assertEquals(List.of("11: '{' expected", "22: Newline or ';' expected", "24: Newline or ';' expected"),
                errors("bad/f.ts", "interface I implements J {}\n"));
        // A function held by a property without its colon has no name of its own.
        assertTrue(host.open(file("bad/g.js", "var o = { f function () {} };\n")).contains("JsFunctionExpression:anonymous(12,26)"));
    }

    @Test
    void parsesTypeScriptModuleForms() throws IOException {
        PsiFile file = parse("ts/modules.ts", "namespace A.B.C { }\nimport fs = require(\"fs\");\nexport as namespace Lib;\n");
        // Whitespace is filtered out, so exactly three children means each of the three statements
        // parses as a single top-level element.
        assertEquals(3, SyntaxTraverser.psiApi().children(file).filter(e -> !(e instanceof PsiWhiteSpace)).size());
    }

    @Test
    void parsedElementsAnswerFromTheTreeWithoutAStub() throws IOException {
        PsiFile file = parse("tree/a.js", "import d from './m';\nexport default class A {\n  x = 1;\n  m() {}\n}\n");
        // The module name is returned with its quotes, as written in the source.
        assertEquals("'./m'", PsiTreeUtil.findChildOfType(file, JsImportPsiElement.class).getImportModuleName());
        JsClass jsClass = PsiTreeUtil.findChildOfType(file, JsClass.class);
        // Fields come before methods here, giving "x m".
        assertEquals("x m", Stream.concat(Arrays.stream(jsClass.getFields()), Arrays.stream(jsClass.getMethods()))
                .map(JsPsiElement::getName).collect(Collectors.joining(" ")));
        assertTrue(jsClass.isExportDefault());
        // The factory parses an expression in the context of an existing file, and the text must
        // round-trip unchanged.
        assertEquals("d + 1", JSPsiElementFactory.createJSExpression("d + 1", file).getText());
    }

    @Test
    void methodOfAnObjectLiteralIsDeletedWithItsComma() throws IOException {
        // The file is built straight from text rather than through the host, so it can be edited
        // in a write action below.
        PsiFile file = PsiFileFactory.getInstance(host.getProject()).createFileFromText("a.js", JsLanguage.INSTANCE, "var o = {a: 1, f() {}, g() {}};\n");
        // The list is fixed before any deletion, so later edits cannot change which elements it
        // holds.
        List<JsFunctionProperty> methods = List.copyOf(PsiTreeUtil.findChildrenOfType(file, JsFunctionProperty.class));
        // PSI changes must run inside a write action.
        ApplicationManager.getApplication().runWriteAction(() -> {
            methods.get(1).delete();
            // g is deleted before f. The expected text shows each method going with a comma while
            // the spaces remain, leaving two spaces after "a: 1".
            methods.get(0).delete();
        });
        assertEquals("var o = {a: 1  };\n", file.getText());
    }

    private static @NotNull PsiFile parse(@NotNull String path, @NotNull String text) throws IOException {
        // A test fails right away on any parse error, so the node checks always run on an
        // error-free tree.
        PsiFile file = host.getPsiFile(file(path, text));
        assertEquals(List.of(), errors(file));
        return file;
    }

    private static @NotNull List<String> errors(@NotNull String path, @NotNull String text) throws IOException {
        return errors(host.getPsiFile(file(path, text)));
    }

    private static @NotNull List<String> errors(@NotNull PsiFile file) {
        // getTextOffset gives the error element's position in the whole file, which is the number
        // the tests compare.
        return SyntaxTraverser.psiTraverser(file).filter(PsiErrorElement.class)
                .map(error -> error.getTextOffset() + ": " + error.getErrorDescription()).toList();
    }

    private static @NotNull Set<String> nodes(@NotNull PsiFile file) {
        // A TreeSet removes duplicates and sorts the names, so the failure message in assertNodes
        // lists each found type once, in order.
        Set<String> types = new TreeSet<>();
        for (PsiElement element : SyntaxTraverser.psiTraverser(file)) {
            // Leaf tokens are skipped, so only composite element types such as statements and
            // expressions are collected.
            if (!(element instanceof LeafPsiElement)) types.add(element.getNode().getElementType().toString());
        }
        return types;
    }

    private static void assertNodes(@NotNull PsiFile file, @NotNull String... types) {
        Set<String> found = nodes(file);
        // Each expected type is checked on its own, and the message names the missing type and
        // every type that was found.
        for (String type : types) assertTrue(found.contains(type), type + " not in " + found);
    }
}
