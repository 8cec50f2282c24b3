package com.obriro.javascript.findUsages;

import com.obriro.javascript.example.BehindLicenceCheckTestBase;
import org.junit.jupiter.api.Test;

import java.io.IOException;

import static org.junit.jupiter.api.Assertions.assertEquals;

/**
 * Find Usages through the registered find usages provider, the references search over the
 * content root's files and the registered default export references searcher.
 */
class JsFindUsagesTest extends BehindLicenceCheckTestBase {

    /** Finds the usages of what is at the '|' of the text, written to the path. */
    private static String usages(String path, String text) throws IOException {
        // Only the first '|' is removed, and the offset is that of the character after it. For
        // example, "export function |foo() {}" gives 16, on the "f" of foo. A text with no '|'
        // gives -1 and fails in substring.
        int offset = text.indexOf('|');
        return host.usages(file(path, text.substring(0, offset) + text.substring(offset + 1)), offset);
    }

    @Test
    void findsAFunctionsUsagesAcrossTwoFiles() throws IOException {
        // Written before a.js exists, so the import resolves only once a.js is written.
        file("named/b.js", "import {foo} from './a';\nfoo();\n");
        // Files of other types beside, which have no text to search (HTML, an image) or hold none of the name.
        file("named/index.html", "<html><script>var x = 1;</script></html>\n");
        file("named/NOTES.txt", "notes\n");
        file("named/logo.png", "\u0089PNG\r\n\u001a\n");
        // In b.js, foo in the import spans (8,11). The call in a.js is at (25,28), after the
        // 24-character first line and its break.
        assertEquals("usages of Function foo\n"
                        + "usage: JsReferenceExpression:anonymous in a.js at (25,28)\n"
                        + "usage: JsImportName:foo in b.js at (8,11)\n"
                        + "usage: JsReferenceExpression:anonymous in b.js at (25,28)\n",
                usages("named/a.js", "export function |foo() {}\nfoo();\n"));
    }

    @Test
    void findsADefaultExportThroughTheBindingsThatImportIt() throws IOException {
        file("default/c.js", "import dflt from './a';\ndflt(1);\n");
        file("default/d.js", "function bar() {}\nbar();\n");
        // d.js has its own bar(), which is not listed: only bindings importing the default export
        // count.
        assertEquals("usages of FunctionExpression bar\n"
                        + "usage: JsImportedBinding:dflt in c.js at (7,11)\n"
                        + "usage: JsReferenceExpression:anonymous in c.js at (24,28)\n",
                usages("default/a.js", "export default function |bar() {}\n"));
        // A namespace binding beside the default one is no usage of it.
        file("namespace/c.js", "import d, * as ns from './a';\nd();\n");
        assertEquals("usages of FunctionExpression bar\n"
                        + "usage: JsImportedBinding:d in c.js at (7,8)\n"
                        + "usage: JsReferenceExpression:anonymous in c.js at (30,31)\n",
                usages("namespace/a.js", "export default function |bar() {}\n"));
        // A declaration exported by name through "export default foo;" is found through that export.
        file("exported/b.js", "import d from './a';\nd();\n");
        // (33,36) is foo inside "export default foo;": 18 for the first line, plus 15 for "export
        // default ".
        assertEquals("usages of Function foo\n"
                        + "usage: JsReferenceExpression:anonymous in a.js at (33,36)\n"
                        + "usage: JsImportedBinding:d in b.js at (7,8)\n"
                        + "usage: JsReferenceExpression:anonymous in b.js at (21,22)\n",
                usages("exported/a.js", "function |foo() {}\nexport default foo;"));
    }

    @Test
    void keepsALocalsUsagesToItsScope() throws IOException {
        // Only the two p's in the function body count. The global var p on the next line is a
        // different declaration.
        assertEquals("usages of Parameter p\n"
                        + "usage: JsReferenceExpression:anonymous in a.js at (23,24)\n"
                        + "usage: JsReferenceExpression:anonymous in a.js at (27,28)\n",
                usages("local/a.js", "function f(|p) { return p + p; }\nvar p = 2; p;"));
        // An undeclared name gives this message rather than an empty list.
        assertEquals("can't find usages here\n", usages("local/b.js", "|undeclared();\n"));
    }
}
