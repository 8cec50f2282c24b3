/*
 * Writes small projects of source files, `node_modules` packages and `tsconfig.json` files under
 * the content root. It then asks the host's go-to-declaration at a marked spot, or opens a file
 * and reads its report, and checks the text that comes back. The tests cover relative imports with
 * and without extensions, directory index files and package entry files. They also cover `@types`
 * lookup, `paths` aliases with `baseUrl`, and how `extends` chains merge. Each test uses its own
 * folder, so files from one project never meet another's.
 */
package com.obriro.javascript.example;

import com.intellij.openapi.vfs.VirtualFile;
import org.junit.jupiter.api.Test;

import java.io.IOException;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * Module resolution (imports, node_modules, tsconfig.json) through the example's goto and open
 * actions, on small projects written under the content root.
 */
class ModuleResolutionTest extends BehindLicenceCheckTestBase {
    /** The example's goto at the first occurrence of the marker in the file. */
    private static String gotoAt(VirtualFile file, String text, String marker) {
        // The offset is the start of the marker's first occurrence in the text. A marker that does
        // not occur gives -1, so each marker is chosen to appear once and to begin inside the
        // module string or name being resolved.
        return host.gotoDeclaration(file, text.indexOf(marker));
    }

    @Test
    void gotoReachesTheImportedFileAndName() throws IOException {
        file("relative/util.ts", "export class Store {}\n");
        String text = "import { Store } from './util';\nnew Store();\n";
        VirtualFile main = file("relative/main.ts", text);

        // The message argument is a plain string, so go-to runs a second time to build it. On
        // failure the message shows what the reference actually reached.
        assertTrue(gotoAt(main, text, "util'").contains("JsFileImpl in util.ts"), gotoAt(main, text, "util'"));
        // The call site `Store()` resolves through the import into the class declared in
        // `util.ts`, not to the import binding.
        assertTrue(gotoAt(main, text, "Store()").contains("TsClass:Store in util.ts"), gotoAt(main, text, "Store()"));
    }

    @Test
    void relativePathWithExtensionOrNamingADirectoryWithAnIndexFile() throws IOException {
        file("forms/util.ts", "export const a = 1;\n");
        file("forms/lib/index.ts", "export const b = 2;\n");
        file("forms/plain.js", "export const c = 3;\n");
        String text = "import { a } from './util.ts';\nimport { b } from './lib';\nimport { c } from './plain.js';\n"
            + "import { d } from './lib/index';\n";
        VirtualFile main = file("forms/main.ts", text);

        // An import may spell out the `.ts` extension and still reach the file.
        assertTrue(gotoAt(main, text, "util.ts'").contains("in util.ts"), gotoAt(main, text, "util.ts'"));
        // `./lib` names a directory, and resolution takes its `index.ts`.
        assertTrue(gotoAt(main, text, "lib'").contains("JsFileImpl in index.ts"), gotoAt(main, text, "lib'"));
        // A `.js` import inside a `.ts` file reaches the `.js` file of that name.
        assertTrue(gotoAt(main, text, "plain.js'").contains("in plain.js"), gotoAt(main, text, "plain.js'"));
        // Each segment of the path names what it reaches: here the directory, then its file.
        assertTrue(gotoAt(main, text, "lib/index").contains("PsiDirectory:") && gotoAt(main, text, "lib/index").contains("/forms/lib"),
            gotoAt(main, text, "lib/index"));
        // The marker "index'" lands in the last path segment, so it reaches the file rather than
        // the directory.
        assertTrue(gotoAt(main, text, "index'").contains("JsFileImpl in index.ts"), gotoAt(main, text, "index'"));
    }

    @Test
    void javaScriptFileResolvesItsImportsWithoutATsconfig() throws IOException {
        file("plainjs/util.js", "export function helper() {}\n");
        file("plainjs/widgets/index.jsx", "export const Button = () => null;\n");
        String text = "import { helper } from './util';\nimport { Button } from './widgets';\nhelper();\n";
        VirtualFile main = file("plainjs/main.js", text);

        // No `tsconfig.json` exists here, yet the extensionless `./util` finds `util.js`.
        assertTrue(gotoAt(main, text, "util'").contains("in util.js"), gotoAt(main, text, "util'"));
        // The directory's index file is found even with the `.jsx` extension.
        assertTrue(gotoAt(main, text, "widgets'").contains("in index.jsx"), gotoAt(main, text, "widgets'"));
        assertTrue(gotoAt(main, text, "helper();").contains("JsFunction:helper in util.js"), gotoAt(main, text, "helper();"));
    }

    @Test
    void packageUnderNodeModulesThroughItsPackageJsonWithTypingsFirst() throws IOException {
        // Package `typed` names `index.js` as its main, yet a declaration file beside it is found
        // first.
        file("pkgs/node_modules/typed/package.json", "{ \"name\": \"typed\", \"main\": \"index.js\" }\n");
        file("pkgs/node_modules/typed/index.js", "exports.Api = class {};\n");
        file("pkgs/node_modules/typed/index.d.ts", "export declare class Api {}\n");
        // A scoped package with no `package.json` falls back to its `index.ts`.
        file("pkgs/node_modules/@scope/plain/index.ts", "export class Plain {}\n");
        file("pkgs/node_modules/both/index.d.ts", "export declare class Other {}\n");
        file("pkgs/node_modules/@types/both/index.d.ts", "export declare class Both {}\n");
        String text = "import { Api } from 'typed';\nimport { Plain } from '@scope/plain';\nimport { Both } from 'both';\nnew Api(); new Both();\n";
        VirtualFile main = file("pkgs/main.ts", text);
        // The folder holding `main.ts` becomes the content root before any lookup.
        host.setContentRoot(main.getParent());

        assertTrue(gotoAt(main, text, "typed'").contains("in index.d.ts"), gotoAt(main, text, "typed'"));
        assertTrue(gotoAt(main, text, "plain'").contains("in index.ts"), gotoAt(main, text, "plain'"));
        // The @types folder is searched before the packages beside it.
        assertTrue(gotoAt(main, text, "Both()").contains("TsClass:Both in index.d.ts"), gotoAt(main, text, "Both()"));
        // Both `typed` candidates are called `index.js` and `index.d.ts`, so the expected
        // `TsClass` kind shows the declaration file won.
        assertTrue(gotoAt(main, text, "Api()").contains("TsClass:Api in index.d.ts"), gotoAt(main, text, "Api()"));

        // A JavaScript file finds a package's index file through the plain JavaScript context.
        file("pkgs/node_modules/jsdep/index.js", "export function dep() {}\n");
        String js = "import { dep } from 'jsdep';\ndep();\n";
        VirtualFile jsMain = file("pkgs/app.js", js);
        // The file searched for is `index.js`, without a `.d.ts` beside it.
        assertTrue(gotoAt(jsMain, js, "jsdep'").contains("in index.js"), gotoAt(jsMain, js, "jsdep'"));

        // The entry that package.json's "types" names, or else its "main".
        file("pkgs/node_modules/entry/package.json", "{ \"name\": \"entry\", \"dependencies\": { \"types\": \"1\" }, \"types\": \"dist/api.d.ts\" }\n");
        file("pkgs/node_modules/entry/dist/api.d.ts", "export declare class Entry {}\n");
        file("pkgs/node_modules/mainonly/package.json", "{ \"main\": \"lib/m.ts\" }\n");
        file("pkgs/node_modules/mainonly/lib/m.ts", "export class M {}\n");
        String entries = "import { Entry } from 'entry';\nimport { M } from 'mainonly';\n";
        VirtualFile entryMain = file("pkgs/entries.ts", entries);
        // The "types" key nested inside "dependencies" is passed over; only the top-level "types"
        // leads to `dist/api.d.ts`.
        assertTrue(gotoAt(entryMain, entries, "entry'").contains("in api.d.ts"), gotoAt(entryMain, entries, "entry'"));
        // With no "types" key, "main" names the entry, here a `.ts` file.
        assertTrue(gotoAt(entryMain, entries, "mainonly'").contains("in m.ts"), gotoAt(entryMain, entries, "mainonly'"));
    }

    @Test
    void pathsAliasInheritedThroughExtendsAgainstTheBaseUrl() throws IOException {
        // The base config holds a line comment, so it is read as JSON with comments. Its `baseUrl`
        // of `../src` is resolved against `config/` and lands on `alias/src`. The "exact" entry is
        // a plain string, not an array.
        file("alias/config/base.json", "{\n  // shared\n  \"compilerOptions\": {\n    \"baseUrl\": \"../src\",\n"
            + "    \"paths\": { \"@app/*\": [\"app/*\"], \"exact\": \"app/one\" }\n  }\n}\n");
        // The project config sets no `paths` of its own and takes them through "extends".
        file("alias/tsconfig.json", "{ \"extends\": \"./config/base.json\", \"compilerOptions\": { \"strict\": true } }\n");
        file("alias/src/app/one.ts", "export class One {}\n");
        file("alias/src/app/two/index.ts", "export class Two {}\n");
        String text = "import { One } from 'exact';\nimport { Two } from '@app/two';\nnew One(); new Two();\n";
        VirtualFile main = file("alias/src/main.ts", text);

        // "exact" has no wildcard and maps straight to `app/one`, which is found as `one.ts`.
        assertTrue(gotoAt(main, text, "exact'").contains("in one.ts"), gotoAt(main, text, "exact'"));
        assertTrue(gotoAt(main, text, "two'").contains("in index.ts"), gotoAt(main, text, "two'"));
        assertTrue(gotoAt(main, text, "Two()").contains("TsClass:Two in index.ts"), gotoAt(main, text, "Two()"));
    }

    @Test
    void laterExtendsEntryWinsAndTheConfigsOwnSettingWinsOverBoth() throws IOException {
        file("chain/a.json", "{ \"compilerOptions\": { \"baseUrl\": \"a\", \"paths\": { \"x\": [\"from-a\"] } } }\n");
        file("chain/b.json", "{ \"compilerOptions\": { \"paths\": { \"x\": [\"from-b\"] } } }\n");
        // This placeholder file makes the folder `chain/a` exist, which is the directory that the
        // inherited `baseUrl` "a" names.
        file("chain/a/.keep", "");
        VirtualFile config = file("chain/tsconfig.json", "{ \"extends\": [\"./a.json\", \"./b.json\"] }\n");
        String opened = host.open(config);

        // Both parents define key `x`; the later entry in the "extends" array, `b.json`, supplies
        // the value.
        assertTrue(opened.contains("paths: x -> [from-b]"), opened);
        // `baseUrl` comes only from `a.json` and is resolved against that file's directory, not
        // the extending config's.
        assertTrue(opened.contains("baseUrl: " + dir.resolve("chain/a")), opened);

        VirtualFile own = file("chain/own/tsconfig.json",
            "{ \"extends\": \"../a.json\", \"compilerOptions\": { \"paths\": { \"y\": [\"own\"] } } }\n");
        String ownOpened = host.open(own);
        // A config's own `paths` replaces the inherited map whole, so none of `a.json`'s entries
        // remain.
        assertTrue(ownOpened.contains("paths: y -> [own]") && !ownOpened.contains("from-a"), ownOpened);
        // Without its own baseUrl, the base directory is the inherited one.
        assertTrue(ownOpened.contains("base directory: " + dir.resolve("chain/a")), ownOpened);
    }

    @Test
    void laterOfTwoPathsOnlyParentsWinsAndExtendsThatLeadBackEnd() throws IOException {
        file("order/a.json", "{ \"compilerOptions\": { \"paths\": { \"x\": [\"from-a\"] } } }\n");
        file("order/b.json", "{ \"compilerOptions\": { \"paths\": { \"x\": [\"from-b\"] } } }\n");
        String opened = host.open(file("order/tsconfig.json", "{ \"extends\": [\"./a.json\", \"./b.json\"] }\n"));
        assertTrue(opened.contains("paths: x -> [from-b]"), opened);

        // `b.json` and `tsconfig.json` extend each other; opening must stop at the repeated file
        // instead of looping.
        file("cycle/b.json", "{ \"extends\": \"./tsconfig.json\", \"compilerOptions\": { \"paths\": { \"p\": [\"q\"] } } }\n");
        String cycle = host.open(file("cycle/tsconfig.json", "{ \"extends\": \"./b.json\", \"compilerOptions\": { \"baseUrl\": \".\" } }\n"));
        // The cycle still yields the parent's `paths` and the opening config's own `baseUrl`,
        // where "." resolves to `cycle`.
        assertTrue(cycle.contains("paths: p -> [q]") && cycle.contains("baseUrl: " + dir.resolve("cycle")), cycle);
    }

    @Test
    void openTsconfigPrintsItsJsonTreeAndWhatIsReadFromIt() throws IOException {
        // The block comment must parse without error, and the empty `baseUrl` string resolves to
        // the config's own folder.
        VirtualFile config = file("open/tsconfig.json",
            "{\n  /* options */\n  \"compilerOptions\": { \"baseUrl\": \"\", \"paths\": { \"@/*\": [\"*\", \"lib/*\"] }, \"strict\": true }\n}\n");
        String opened = host.open(config);

        assertTrue(opened.contains("file type: tsconfig"), opened);
        assertTrue(opened.contains("JsonPropertyImpl(PROPERTY)") && opened.contains("JsonBooleanLiteralImpl(BOOLEAN_LITERAL)"), opened);
        assertTrue(opened.contains("baseUrl: " + dir.resolve("open")), opened);
        // Each target of a `paths` pattern is listed in its original order.
        assertTrue(opened.contains("paths: @/* -> [*, lib/*]"), opened);
        assertTrue(!opened.contains("syntax error"), opened);

        // The missing colon after "baseUrl" and the trailing comma before "}" make the file
        // invalid JSON.
        String broken = host.open(file("broken/tsconfig.json", "{ \"compilerOptions\": { \"baseUrl\" \"src\", } \n"));
        assertTrue(broken.contains("syntax error") && broken.contains("':' expected"), broken);
    }

    @Test
    void importThatDoesNotResolve() throws IOException {
        // `node_modules` exists but holds no package named "absent", so the bare import fails too.
        file("missing/node_modules/other/index.ts", "export class Other {}\n");
        String text = "import { Gone } from './gone';\nimport { Absent } from 'absent';\nnew Gone();\n";
        VirtualFile main = file("missing/main.ts", text);

        // A relative import of a file that does not exist gives the fixed text "nothing", not an
        // error.
        assertEquals("reference resolves to: nothing\n", gotoAt(main, text, "gone'"));
        assertEquals("reference resolves to: nothing\n", gotoAt(main, text, "absent'"));
        // The imported name stays at its import binding.
        assertTrue(gotoAt(main, text, "Gone()").contains("in main.ts"), gotoAt(main, text, "Gone()"));

        // Of two imported components only the one whose module does not resolve is reported.
        file("missing/Button.tsx", "export const Button = () => null;\n");
        String opened = host.open(file("missing/app.tsx",
            "import { Button } from './Button';\nimport { Gone } from './gone';\nconst a = <Button/>;\nconst b = <Gone/>;\n"));
        // Both components are used in JSX, but only the one whose module does not resolve is
        // reported.
        assertTrue(opened.contains("'Gone' is imported from unresolved module './gone'") && !opened.contains("'Button' is imported"), opened);
    }
}
