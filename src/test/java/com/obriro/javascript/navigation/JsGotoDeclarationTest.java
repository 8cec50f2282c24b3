/*
 * Exercises Go to Declaration on JavaScript and TypeScript files that the test host writes. Each
 * text marks the caret with '|'. gotoDeclaration strips that mark and asks the host at the caret's
 * offset. The expected output lists what the reference resolves to and, where they apply, the
 * declaration and the handler target. Files written earlier with file() are the modules that later
 * imports reach. The last test asks the class and symbol contributors for names under a chosen
 * content root.
 */
package com.obriro.javascript.navigation;

import com.obriro.javascript.example.BehindLicenceCheckTestBase;
import org.junit.jupiter.api.Test;

import java.io.IOException;

import static org.junit.jupiter.api.Assertions.assertEquals;

/**
 * Go to Declaration through the project's references, the registered target element evaluator
 * and goto declaration handler, in one file and across an import.
 */
class JsGotoDeclarationTest extends BehindLicenceCheckTestBase {

    /** Goes to the declaration from the '|' of the text, written to the path. */
    private static String gotoDeclaration(String path, String text) throws IOException {
        // The caret is the first '|'. Once it is removed, the offset points at the character that
        // followed it; for example, 'var v = 1; |v;' gives offset 11, the start of the second v.
        int offset = text.indexOf('|');
        return host.gotoDeclaration(file(path, text.substring(0, offset) + text.substring(offset + 1)), offset);
    }

    @Test
    void reachesLocalDeclarations() throws IOException {
        // Ranges are start and end offsets in the written text: (4,9) covers 'v = 1', the
        // variable's declarator.
        assertEquals("reference resolves to: JsVariable:v in a.js at (4,9)\n", gotoDeclaration("local/a.js", "var v = 1; |v;"));
        assertEquals("reference resolves to: JsParameter:p in b.js at (11,12)\n",
                gotoDeclaration("local/b.js", "function f(p) { return |p; }"));
        assertEquals("reference resolves to: JsFunction:f in c.js at (0,15)\n", gotoDeclaration("local/c.js", "function f() {} |f();"));
        // this.m() reaches the method m, which is reported as a JsFunction spanning 'm() {}' at
        // (10,16).
        assertEquals("reference resolves to: JsFunction:m in d.js at (10,16)\n",
                gotoDeclaration("local/d.js", "class C { m() {} n() { this.|m(); } }"));
    }

    @Test
    void leadsFromAShorthandPropertyToItsVariable() throws IOException {
        // In a shorthand property both the reference and the handler reach the variable, so the
        // output has two lines.
        assertEquals("reference resolves to: JsVariable:a in a.js at (4,9)\nhandler target: JsVariable:a in a.js at (4,9)\n",
                gotoDeclaration("shorthand/a.js", "var a = 1; var o = {|a};"));
    }

    @Test
    void reachesAnImportedBindingsDeclarationInTheOtherFile() throws IOException {
        // Written first so that './lib' in the importing files resolves to it.
        file("imports/lib.js", "export function helper() {}\nexport default class Widget {}\n");
        // (0,27) is the whole 'export function helper() {}' declaration, so a named import leads
        // straight to the exported function.
        assertEquals("reference resolves to: JsFunction:helper in lib.js at (0,27)\n",
                gotoDeclaration("imports/a.js", "import {helper} from './lib';\n|helper();"));
        // The default import's binding leads, through the evaluator, to the other file's default export;
        // on the binding itself the goto declaration handler leads there.
        assertEquals("reference resolves to: JsImportedBinding:W in b.js at (7,8)\n"
                        + "declaration: JsExportDefaultStatement:anonymous in lib.js at (28,58)\n",
                gotoDeclaration("imports/b.js", "import W from './lib';\nnew |W();"));
        // With the caret on the import's own binding, only the handler target line appears.
        assertEquals("handler target: JsExportDefaultStatement:anonymous in lib.js at (28,58)\n",
                gotoDeclaration("imports/c.js", "import |W from './lib';"));
    }

    @Test
    void endsAtTheFirstOfSeveralDefaultExportsAndInACycleOfThem() throws IOException {
        // The file holds two default exports, an overload signature and then its implementation.
        // The lookup ends at the first one, whose range (0,43) is the signature line.
        file("several/lib.ts", "export default function f(a: string): void;\nexport default function f(a: any) {}\n");
        assertEquals("reference resolves to: JsImportedBinding:g in a.ts at (7,8)\n"
                        + "declaration: JsExportDefaultStatement:anonymous in lib.ts at (0,43)\n",
                gotoDeclaration("several/a.ts", "import g from './lib';\n|g('x');"));
        // a.js and b.js each default-export what they import from the other, which forms a cycle.
        // Resolving from c.jsx still ends, at a.js's 'export default D;' (21,38), just after its
        // 21-character import line.
        file("cycle/a.js", "import D from './b';\nexport default D;\n");
        file("cycle/b.js", "import D from './a';\nexport default D;\n");
        assertEquals("reference resolves to: JsImportedBinding:D in c.jsx at (7,8)\n"
                        + "declaration: JsExportDefaultStatement:anonymous in a.js at (21,38)\n",
                gotoDeclaration("cycle/c.jsx", "import D from './a';\n|D();"));
        // The qualified tag part X, reached through the cyclic default export, resolves to
        // nothing, and the lookup still returns.
        assertEquals("reference resolves to: nothing\n", gotoDeclaration("cycle/d.jsx", "import D from './a';\n<D.|X/>;"));
    }

    @Test
    void findsClassesAndSymbolsByName() throws IOException {
        file("names/a.js", "class Widget { draw() {} }\nfunction draw() {}\n");
        file("names/sub/b.ts", "export class Gadget {}\nexport class Widget {}\n");
        // Sets names/ as the content root for the contributors, and both a.js and sub/b.ts are
        // found under it.
        host.setContentRoot(host.findFile(dir.resolve("names").toString()));
        // The prefix 'Wid' matches a JavaScript class and a TypeScript class of the same name in
        // different files.
        assertEquals("Widget JsClass:Widget in a.js at (0,26)\nWidget TsClass:Widget in b.ts at (23,45)\n",
                host.gotoByName("gotoClassContributor", "Wid"));
        // The symbol contributor finds both draws: (15,24) is the method 'draw() {}' inside the
        // class, and (27,45) is the function on the second line.
        assertEquals("draw JsFunction:draw in a.js at (15,24)\ndraw JsFunction:draw in a.js at (27,45)\n",
                host.gotoByName("gotoSymbolContributor", "dr"));
        // Neither draw is a class, so the class contributor reports nothing for that name.
        assertEquals("nothing named draw\n", host.gotoByName("gotoClassContributor", "draw"));
    }
}
