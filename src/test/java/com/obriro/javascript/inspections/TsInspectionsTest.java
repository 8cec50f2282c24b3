/*
 * Runs the TypeScript inspections on small in-memory files through the inherited host's open and
 * checks the problem lines it prints. Each test writes a snippet with the inherited file helper
 * and passes its path and text to problems. That helper keeps only lines starting with "problem "
 * and trims each to "at (start,end) SEVERITY: message". Tests then assert exact entries for faulty
 * snippets and use assertNone for variants that must not trigger. Ranges are character offsets
 * into the whole file text, so editing a snippet shifts every expected range after the edit. A
 * file written earlier can be resolved from a later one, which the import and component tests rely
 * on.
 */
package com.obriro.javascript.inspections;

import com.obriro.javascript.example.BehindLicenceCheckTestBase;
import org.jetbrains.annotations.NotNull;
import org.junit.jupiter.api.Test;

import java.io.IOException;
import java.util.List;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * The TypeScript inspections as the example host's {@code open} runs them: each fault gives its
 * message at its range, the clean twin gives none, and plain JavaScript gives none at all.
 */
class TsInspectionsTest extends BehindLicenceCheckTestBase {
    /**
     * Expected message texts, shared so that the positive and negative checks of one inspection
     * match the same wording.
     */
    private static final String PROTECTED = "Constructor of an abstract class can be made protected";
    private static final String DUPLICATE = "Duplicate type in union or intersection";
    private static final String READONLY = "Field can be made readonly";
    private static final String NO_RETURN_TYPE = "Function has no explicit return type";
    private static final String NO_PARAMETER_TYPE = "Parameter has no explicit type";
    private static final String NO_VARIABLE_TYPE = "Variable has no explicit type";

    /** The problems `open` prints for the file, each as "at (start,end) TYPE: message". */
    private static @NotNull List<String> problems(@NotNull String path, @NotNull String text) throws IOException {
        // The result of indexOf(" at ") + 1 lands on the "a" of "at", which drops the leading
        // "problem " part. If a line had no " at ", indexOf gives -1 and the whole line is kept.
        return host.open(file(path, text)).lines().filter(line -> line.startsWith("problem "))
                .map(line -> line.substring(line.indexOf(" at ") + 1)).toList();
    }

    private static void assertNone(@NotNull List<String> problems, @NotNull String message) {
        // The match is a substring search, so a fragment such as "explicit" covers every "has no
        // explicit type" message at once. The supplier prints the full list only when the
        // assertion fails.
        assertTrue(problems.stream().noneMatch(problem -> problem.contains(message)), problems::toString);
    }

    @Test
    void constructorOfAnAbstractClassWithoutSubclassCanBeProtected() throws IOException {
        // The first line "abstract class Shape {" is 22 characters, so after its newline and four
        // spaces "constructor" starts at 27 and ends at 38. The range is the keyword itself.
        List<String> problems = problems("protected/a.ts", "abstract class Shape {\n    constructor() {}\n}\n");
        assertTrue(problems.contains("at (27,38) GENERIC_ERROR_OR_WARNING: " + PROTECTED), problems::toString);
        // The constructor already protected, a subclass present (c) and a non-abstract class (d)
        // must each suppress the warning.
        assertNone(problems("protected/b.ts", "abstract class Shape {\n    protected constructor() {}\n}\n"), PROTECTED);
        assertNone(problems("protected/c.ts", "abstract class Shape {\n    constructor() {}\n}\nclass Square extends Shape {}\n"), PROTECTED);
        assertNone(problems("protected/d.ts", "class Shape {\n    constructor() {}\n}\n"), PROTECTED);
        // A subclass with its own constructor calling super() still gets the warning, unlike file
        // c, whose subclass has no constructor.
        problems = problems("protected/e.ts", "abstract class Shape {\n    constructor() {}\n}\nclass Square extends Shape {\n    constructor() { super(); }\n}\n");
        assertTrue(problems.contains("at (27,38) GENERIC_ERROR_OR_WARNING: " + PROTECTED), problems::toString);
    }

    @Test
    void duplicateMembersOfUnionsAndIntersectionsAfterTheFirst() throws IOException {
        List<String> problems = problems("duplicate/a.ts", "type T = string | number | string;\n");
        // Only the repeat is flagged: "type T = " is 9 characters, and the first string, " |
        // number | " fill up to 27, so the second string spans 27 to 33.
        assertTrue(problems.contains("at (27,33) GENERIC_ERROR_OR_WARNING: " + DUPLICATE), problems::toString);
        assertNone(problems("duplicate/b.ts", "type T = string | number;\n"), DUPLICATE);
        // Resolved names compare by target, spelled types by their text without white space.
        problems = problems("duplicate/c.ts", "interface Foo { a: number; }\ntype T = Foo & Foo;\ntype U = Array< string > | Array<string>;\n");
        // The first line is 29 characters with its newline, and "type T = Foo & " adds 15 more, so
        // the second Foo starts at 44.
        assertTrue(problems.contains("at (44,47) GENERIC_ERROR_OR_WARNING: " + DUPLICATE), problems::toString);
        // The range 76 to 89 is the second "Array<string>", which is 13 characters. It matches the
        // first despite the spaces inside the angle brackets.
        assertTrue(problems.contains("at (76,89) GENERIC_ERROR_OR_WARNING: " + DUPLICATE), problems::toString);
        // Array shorthand and Array<string> differ in text, so they count as distinct.
        assertNone(problems("duplicate/d.ts", "type V = string[] | Array<string>;\n"), DUPLICATE);
        // The arguments are compared as well as the outer name, so Map<A, A> and Map<A, B> differ.
        assertNone(problems("duplicate/e.ts", "interface A {}\ninterface B {}\ntype W = Map<A, A> | Map<A, B>;\n"), DUPLICATE);
    }

    @Test
    void privateFieldsWrittenOnlyInTheConstructorCanBeReadonly() throws IOException {
        List<String> problems = problems("readonly/a.ts", """
                class Box {
                    private size: number;
                    constructor(private name: string) { this.size = 1; }
                    get(): string { return this.name + this.size; }
                }
                """);
        // The range 16 to 23 is the "private" modifier of size, after "class Box {\n" (12
        // characters) and four spaces, not the field name.
        assertTrue(problems.contains("at (16,23) WEAK_WARNING: " + READONLY), problems::toString);
        // The parameter property's "private" modifier starts at 54: the constructor line begins at
        // 38, and four spaces, "constructor" and "(" come before it.
        assertTrue(problems.contains("at (54,61) WEAK_WARNING: " + READONLY), problems::toString);
        // A field with an initializer and no writes at all is also reported, again on its
        // "private" modifier at 14.
        problems = problems("readonly/c.ts", "class C {\n    private size = 1;\n    get(): number { return this.size; }\n}\n");
        assertTrue(problems.contains("at (14,21) WEAK_WARNING: " + READONLY), problems::toString);
        // count is rewritten by += outside the constructor and step is already readonly, so
        // neither may be reported.
        assertNone(problems("readonly/b.ts", """
                class Counter {
                    private count: number;
                    private readonly step: number;
                    constructor() { this.count = 0; this.step = 1; }
                    inc(): number { this.count += this.step; return this.count; }
                }
                """), READONLY);
    }

    @Test
    void untypedDeclarationsInTypeScriptOnly() throws IOException {
        String text = "function f(a) { return a; }\nconst g = () => 1;\n";
        List<String> problems = problems("explicit/a.ts", text);
        // The missing return type of f is reported on its name, at 9.
        assertTrue(problems.contains("at (9,10) GENERIC_ERROR_OR_WARNING: " + NO_RETURN_TYPE), problems::toString);
        assertTrue(problems.contains("at (11,12) GENERIC_ERROR_OR_WARNING: " + NO_PARAMETER_TYPE), problems::toString);
        // The second line starts at 28, so "const " puts g at 34.
        assertTrue(problems.contains("at (34,35) GENERIC_ERROR_OR_WARNING: " + NO_VARIABLE_TYPE), problems::toString);
        // The arrow function's missing return type is reported on its "=>" token, at 41 to 43.
        assertTrue(problems.contains("at (41,43) GENERIC_ERROR_OR_WARNING: " + NO_RETURN_TYPE), problems::toString);
        problems = problems("explicit/e.ts", "class K {\n    y;\n    z: number;\n}\n");
        // The untyped field y sits at 14, after "class K {\n" and four spaces.
        assertTrue(problems.contains("at (14,15) GENERIC_ERROR_OR_WARNING: Field has no explicit type"), problems::toString);
        // The count of exactly one shows the typed field z and the class produce nothing.
        assertEquals(1, problems.stream().filter(problem -> problem.contains("explicit")).count(), problems::toString);
        List<String> typed = problems("explicit/b.ts", """
                function f(a: number): number { return a; }
                const g: number = ((): number => 1)();
                class K {
                    constructor(b: string) {}
                    m(): void {}
                }
                """);
        // Constructors and void methods with typed parameters must not be flagged for a missing
        // return type.
        assertNone(typed, "explicit");
        // The same untyped text produces no explicit-type problems in JavaScript or JSX files.
        for (String name : List.of("explicit/c.js", "explicit/d.jsx")) {
            assertNone(problems(name, text), "explicit");
        }
    }

    @Test
    void genericTypesWithWrongTypeArguments() throws IOException {
        List<String> problems = problems("generic/a.ts", """
                let a: Map<string>;
                class Box<T> {}
                let b: Box<string, number>;
                let d: Array<>;
                class E<> {}
                enum Color { Red }
                let c: Color<string>;
                """);
        // The range 10 to 18 is the argument list "<string>", not the name Map. Map needs two
        // arguments where one is given.
        assertTrue(problems.contains("at (10,18) GENERIC_ERROR_OR_WARNING: Generic type 'Map' requires 2 type arguments"), problems::toString);
        // "Box<string, number>" ranges over its argument list at 46 to 62. The singular "argument"
        // in this message depends on the count being 1.
        assertTrue(problems.contains("at (46,62) GENERIC_ERROR_OR_WARNING: Generic type 'Box' requires 1 type argument"), problems::toString);
        // Empty lists are reported on the two-character "<>" itself: 76 to 78 for the argument
        // list and 87 to 89 for the parameter list.
        assertTrue(problems.contains("at (76,78) GENERIC_ERROR_OR_WARNING: Type argument list cannot be empty"), problems::toString);
        assertTrue(problems.contains("at (87,89) GENERIC_ERROR_OR_WARNING: Type parameter list cannot be empty"), problems::toString);
        // An enum given type arguments is reported as not generic, on its argument list "<string>"
        // at 124 to 132.
        assertTrue(problems.contains("at (124,132) GENERIC_ERROR_OR_WARNING: Type 'Color' is not generic"), problems::toString);
        // Nested arguments, as in Record<string, Array<number>>, must pass. The fragment "type
        // argument" is lowercase, so it would not match the capitalized "Type argument list"
        // message.
        assertNone(problems("generic/b.ts", """
                let a: Map<string, number>;
                class Box<T> {}
                let b: Box<string>;
                let r: Record<string, Array<number>>;
                """), "type argument");
    }

    @Test
    void heritageClausesThatNameNoInterfaceOrAWrongBase() throws IOException {
        List<String> problems = problems("types/a.ts", """
                class A {}
                class B implements A {}
                class D extends D {}
                class G<T> {}
                class H extends G<string, number> {}
                class Q extends A<string> {}
                """);
        // These heritage checks report GENERIC_ERROR and say "argument(s)". They differ in
        // severity and wording from the generic-type inspection above, so both exact strings
        // matter. Here 'A' sits at 30 in "class B implements A {}".
        assertTrue(problems.contains("at (30,31) GENERIC_ERROR: 'A' is not an interface"), problems::toString);
        // A class extending itself is flagged on the base name at 51.
        assertTrue(problems.contains("at (51,52) GENERIC_ERROR: Type is recursively referenced as its own base type"), problems::toString);
        // The range 87 to 103 is the argument list of G in the extends clause of H.
        assertTrue(problems.contains("at (87,103) GENERIC_ERROR: Generic type 'G' requires 1 type argument(s)"), problems::toString);
        assertTrue(problems.contains("at (124,132) GENERIC_ERROR: Type 'A' is not generic"), problems::toString);
        List<String> clean = problems("types/b.ts", """
                interface I {}
                class A implements I {}
                type O = {a: number};
                class S implements O { a = 1; }
                class G<T> {}
                class H extends G<string> {}
                class K extends A {}
                class P<T extends Array<string>> {}
                class R extends P<string[]> {}
                class N extends G<Map<string, number>> {}
                """);
        // The check matches "GENERIC_ERROR:" with its colon, so it matches only the heritage
        // errors and not any GENERIC_ERROR_OR_WARNING from other inspections. The snippet covers
        // an object type alias used as an interface, a constrained type parameter and a nested
        // generic argument.
        assertTrue(clean.stream().noneMatch(problem -> problem.contains("GENERIC_ERROR:")), clean::toString);
    }

    @Test
    void unresolvedNamesInTypeScript() throws IOException {
        List<String> problems = problems("unresolved/a.ts", "let b: number = 2;\nlet a: number = missing + b;\n");
        // The second line starts at 19, and "let a: number = " is 16 characters, so missing spans
        // 35 to 42.
        assertTrue(problems.contains("at (35,42) LIKE_UNKNOWN_SYMBOL: Unresolved variable or type 'missing'"), problems::toString);
        // Exactly one unresolved entry means b, declared earlier in the same file, resolves.
        assertEquals(1, problems.stream().filter(problem -> problem.contains("Unresolved variable or type")).count(), problems::toString);
        assertNone(problems("unresolved/b.ts", "let b: number = 2;\nlet a: number = b + 1;\n"), "Unresolved variable");
        // Unresolved names are not reported in JavaScript.
        assertNone(problems("unresolved/c.js", "let a = missing + 1;\n"), "Unresolved variable");
    }

    @Test
    void importedNamesResolveAcrossFiles() throws IOException {
        // The target module is written first, so that the import in a.ts has a file to resolve
        // against.
        file("imports/button.ts", "export function button(): number { return 1; }\n");
        List<String> problems = problems("imports/a.ts", "import { button } from './button';\nlet a: number = button() + missing;\n");
        // Only missing is reported. The count of one confirms that the imported button, at 51,
        // resolves to the exported function.
        assertTrue(problems.contains("at (62,69) LIKE_UNKNOWN_SYMBOL: Unresolved variable or type 'missing'"), problems::toString);
        assertEquals(1, problems.stream().filter(problem -> problem.contains("Unresolved variable or type")).count(), problems::toString);
    }

    @Test
    void componentTagsWhoseModuleOrNameDoesNotResolve() throws IOException {
        file("components/button.tsx", "export function Button(): any { return null; }\nexport default function Card(): any { return null; }\n");
        List<String> problems = problems("components/a.tsx", """
                import { Button } from './button';
                import Card from './button';
                import { Panel } from './nowhere';
                const a: any = <div><Button/><Card/><Panel/><Missing/></div>;
                """);
        // The tag name Panel starts at 136, inside "<Panel/>" at 135. The message names the
        // import's module because the name is imported but its module does not resolve.
        assertTrue(problems.contains("at (136,141) LIKE_UNKNOWN_SYMBOL: Component 'Panel' is imported from unresolved module './nowhere'"),
                problems::toString);
        // A tag name that is neither imported nor declared gets a different message from Panel's.
        assertTrue(problems.contains("at (144,151) LIKE_UNKNOWN_SYMBOL: Unresolved component 'Missing'"), problems::toString);
        // Exactly two entries means the intrinsic div, the named import Button and the default
        // import Card all resolve.
        assertEquals(2, problems.stream().filter(problem -> problem.contains("LIKE_UNKNOWN_SYMBOL")).count(), problems::toString);
        // A local function and a local class both count as valid component tags.
        assertNone(problems("components/c.tsx", """
                import { Button } from './button';
                function Local(): any { return null; }
                class Box {}
                const a: any = <Box><Local/><Button/></Box>;
                """), "LIKE_UNKNOWN_SYMBOL");
        // JSX gets none of these checks, even for the same unresolved import and tag.
        assertNone(problems("components/b.jsx", "import { Panel } from './nowhere';\nconst a = <div><Panel/><Missing/></div>;\n"), "LIKE_UNKNOWN_SYMBOL");
    }

    @Test
    void componentTagsMissingARequiredProp() throws IOException {
        String component = """
                interface ButtonProps {
                    label: string;
                    size?: number;
                }
                export function Button(props: ButtonProps) { return null; }
                """;
        // The component text is 124 characters, so "<Button" opens at 134 and the tag name spans
        // 135 to 141. The optional size prop is supplied, and only label is missing.
        List<String> problems = problems("props/a.tsx", component + "const a = <Button size={1}/>;\n");
        assertTrue(problems.contains("at (135,141) GENERIC_ERROR: Property 'label' is required by component 'Button'"), problems::toString);
        assertNone(problems("props/b.tsx", component + "const b = <Button label=\"x\"/>;\n"), "is required by component");
        // A relative import is followed to the component's own file.
        file("props/button.tsx", component);
        problems = problems("props/c.tsx", "import { Button } from './button';\nconst c = <Button/>;\n");
        // Here "<Button" is at 45 on the second line, which starts at 35, so the name spans 46 to
        // 52.
        assertTrue(problems.contains("at (46,52) GENERIC_ERROR: Property 'label' is required by component 'Button'"), problems::toString);
        // The same missing prop in JSX is not reported.
        assertNone(problems("props/d.jsx", "import { Button } from './button';\nconst c = <Button/>;\n"), "is required by component");
        // Keys of a nested object type are not props of the component.
        assertNone(problems("props/e.tsx", "interface P {\n    style: {\n        color: string;\n    };\n}\nfunction Box(props: P) { return null; }\nconst e = <Box style={{}}/>;\n"),
                "is required by component");
    }
}
