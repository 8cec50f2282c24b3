package com.obriro.javascript.example;

import com.intellij.openapi.Disposable;
import com.intellij.openapi.util.Disposer;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * The plug-in as its host joins it: plugin.xml's registrations, driven by the example's actions.
 */
class JsExampleHostTest {
    /**
     * This class never calls BehindLicenceCheck.register, so its parses go through the licence
     * check. The flat-root test depends on that.
     */
    @TempDir
    static Path dir;
    private static Disposable disposable;
    private static JsExampleHost host;

    @BeforeAll
    static void start() throws Exception {
        disposable = Disposer.newDisposable();
        host = JsExampleHost.start(disposable);
    }

    @AfterAll
    static void stop() {
        Disposer.dispose(disposable);
    }

    /**
     * Writes straight into dir with no subfolders, so every name must be unique within this class.
     */
    private static VirtualFile file(String name, String text) throws IOException {
        Files.writeString(dir.resolve(name), text);
        return host.findFile(dir.resolve(name).toString());
    }

    @Test
    void recognisesFilesByExtensionAndTsconfigByName() throws IOException {
        assertEquals("JavaScript", host.getFileType(file("a.js", "")).getName());
        assertEquals("JSX", host.getFileType(file("a.jsx", "")).getName());
        assertEquals("TypeScript", host.getFileType(file("a.ts", "")).getName());
        assertEquals("TSX", host.getFileType(file("a.tsx", "")).getName());
        // The tsconfig type goes by file name: tsconfig.json and jsconfig.json, but not any other
        // .json.
        assertEquals("tsconfig", host.getFileType(file("tsconfig.json", "{}")).getName());
        assertEquals("tsconfig", host.getFileType(file("jsconfig.json", "{}")).getName());
        assertFalse(host.getFileType(file("other.json", "{}")).getName().equals("tsconfig"));
    }

    @Test
    void givesTokensTheirHighlightKeysAndPairsBraces() throws IOException {
        // Offsets are character positions: 'x' starts at 13, the comment at 20, and the line break
        // at 24. On the second line, '[' is at 33, so the '/' at 34 opens a regexp rather than a
        // division.
        String js = host.open(file("keys.js", "if (a) { s = 'x'; } // c\nlet r = [/y/];"));
        assertTrue(js.contains("0 IF_KEYWORD 'if' [JS_KEYWORD]"), js);
        assertTrue(js.contains("13 SINGLE_QUOTE_STRING_LITERAL ''x'' [JS_STRING]"), js);
        assertTrue(js.contains("20 END_OF_LINE_COMMENT '// c' [JS_LINE_COMMENT]"), js);
        assertTrue(js.contains("34 REGEXP_LITERAL '/y/' [JS_REGULAR_EXPRESSION]"), js);
        // Parentheses and brackets count as brace pairs too: ( at 3 and ) at 5, { at 7 and } at
        // 18, [ at 33 and ] at 37.
        assertTrue(js.contains("brace pair 3..5\nbrace pair 7..18\nbrace pair 33..37\n"), js);
        String ts = host.open(file("keys.ts", "let n: number = 1;"));
        assertTrue(ts.contains("0 LET_KEYWORD 'let' [JS_KEYWORD]"), ts);
        assertTrue(ts.contains("16 NUMERIC_LITERAL '1' [JS_NUMBER]"), ts);
        String jsx = host.open(file("pair.jsx", "<a b={c}/>"));
        // The JSX attribute braces of b={c}: { at 5 and } at 7.
        assertTrue(jsx.contains("brace pair 5..7"), jsx);
    }

    @Test
    void skipsMinifiedFilesAndMarksGeneratedOnes() throws IOException {
        String minified = host.open(file("lib.min.js", "var a=1;a==2;"));
        assertTrue(minified.contains("minified: true, generated: true, highlighting: SKIP_HIGHLIGHTING"), minified);
        // No problem lines at all for the skipped minified file, though its text has a comparison
        // as a statement.
        assertFalse(minified.contains("problem "), minified);
        assertTrue(host.open(file("package-lock.json", "{}")).contains("generated: true"));
        assertTrue(host.open(file("plain.js", "var a = 1;\n")).contains("minified: false, generated: false, highlighting: default"));
    }

    @Test
    void parseStartedFromTheProgramGivesOneFlatRootBehindTheLicenceCheck() throws IOException {
        // The file text must come back whole even though the root is flat.
        String text = "function f(a) { return a + 1; }";
        PsiFile psi = host.getPsiFile(file("flat.js", text));
        assertNotNull(psi);
        assertEquals(text, psi.getText());
        for (PsiElement child = psi.getFirstChild(); child != null; child = child.getNextSibling()) {
            // No child has children of its own: behind the check, the tokens sit directly under
            // the file.
            assertNull(child.getFirstChild(), child.toString());
        }
    }
}
