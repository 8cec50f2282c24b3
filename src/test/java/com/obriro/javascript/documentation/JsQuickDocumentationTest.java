/*
 * Asks the host for quick documentation at an anchor's offset and compares it to the whole
 * expected HTML: a definition block, then a section naming the file. A parameter list puts each
 * parameter on its own line indented by four spaces, and class methods carry their class name.
 * Each test writes its text once and asks at several anchors in the same file.
 */
package com.obriro.javascript.documentation;

import com.intellij.openapi.vfs.VirtualFile;
import com.obriro.javascript.example.BehindLicenceCheckTestBase;
import org.jetbrains.annotations.NotNull;
import org.junit.jupiter.api.Test;

import java.io.IOException;

import static org.junit.jupiter.api.Assertions.assertEquals;

/**
 * Quick documentation as the example's doc action asks the registered JsCodeDocumentationProvider
 * for it: the definition, then the file it is in.
 */
class JsQuickDocumentationTest extends BehindLicenceCheckTestBase {
    /**
     * Only the first occurrence of the anchor is used and uniqueness is not checked, so each
     * anchor must first occur at the name being asked about. An absent anchor gives -1.
     */
    private static @NotNull String doc(@NotNull VirtualFile file, @NotNull String text, @NotNull String anchor) {
        return host.doc(file, text.indexOf(anchor));
    }

    /**
     * The JavaScript file icon is expected for ".ts" files as well as ".js" files.
     */
    private static @NotNull String expected(@NotNull String definition, @NotNull String fileName) {
        return "<div class='definition'><pre>" + definition + "</pre></div><table class='sections'><tr><td valign='top'>"
                + "<icon src='AllIcons.FileTypes.JavaScript'/>&nbsp;" + fileName + "</td></table>\n";
    }

    @Test
    void documentsAFunctionWithItsParameters() throws IOException {
        String text = """
                function add(a, b) { return a + b; }
                add(1, 2);
                """;
        VirtualFile file = file("function/a.js", text);
        // Each parameter sits on its own line, and the closing parenthesis follows the last one.
        String signature = expected("function add(\n    a,\n    b)", "a.js");
        assertEquals(signature, doc(file, text, "add(a"));
        // At a call the reference's declaration is documented.
        assertEquals(signature, doc(file, text, "add(1"));
        // An untyped JavaScript parameter is documented with the type any.
        assertEquals(expected("a: any", "a.js"), doc(file, text, "a, b"));
    }

    @Test
    void documentsATypeScriptDeclarationWithItsTypes() throws IOException {
        String text = """
                function scale(value: number, label: string): boolean { return true; }
                let shape: string = "";
                """;
        VirtualFile file = file("types/a.ts", text);
        // Declared parameter and return types appear after their names.
        assertEquals(expected("function scale(\n    value: number,\n    label: string): boolean", "a.ts"), doc(file, text, "scale"));
        assertEquals(expected("shape: string", "a.ts"), doc(file, text, "shape"));
    }

    @Test
    void documentsClassMembersWithTheirClass() throws IOException {
        String text = """
                class Box {
                    size: number = 3;
                    grow(by: number): number { return by; }
                }
                """;
        VirtualFile file = file("members/a.ts", text);
        // A field shows no class prefix, while the method below is shown as "Box.grow".
        assertEquals(expected("size: number", "a.ts"), doc(file, text, "size"));
        assertEquals(expected("Box.grow(\n    by: number): number", "a.ts"), doc(file, text, "grow"));
        // A JavaScript class's members reached through this.
        String js = "class Box {\n    size = 3;\n    grow(n) { return this.size + n; }\n    run() { return this.grow(1); }\n}\n";
        VirtualFile jsFile = file("members/b.js", js);
        // "size +" is the this.size access, documented as the field with the inferred type number.
        assertEquals(expected("size: number", "b.js"), doc(jsFile, js, "size +"));
        assertEquals(expected("Box.grow(\n    n)", "b.js"), doc(jsFile, js, "grow(1"));
    }

    @Test
    void documentsAccessorsWithTheirKeyword() throws IOException {
        // In a class body "get" and "set" sit in the accessor's attribute list. Asked first, before
        // anything binds the file's stub tree: the stubs keep no accessor flags.
        String text = """
                class Box {
                    get area(): number { return 2; }
                    set area(value: number) {}
                }
                """;
        VirtualFile file = file("accessors/a.ts", text);
        // "area()" is the getter and "area(value" the setter; each is shown with its keyword and
        // class prefix.
        assertEquals(expected("get Box.area(): number", "a.ts"), doc(file, text, "area()"));
        assertEquals(expected("set Box.area(\n    value: number)", "a.ts"), doc(file, text, "area(value"));
    }
}
