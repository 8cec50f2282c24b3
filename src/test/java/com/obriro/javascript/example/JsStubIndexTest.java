package com.obriro.javascript.example;

import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.search.GlobalSearchScope;
import com.intellij.psi.stubs.StubIndex;
import com.obriro.javascript.psi.js.JsPsiElement;
import com.obriro.javascript.psi.js.stubs.index.JsClassStubIndex;
import com.obriro.javascript.psi.js.stubs.index.JsSymbolStubIndex;
import org.junit.jupiter.api.Test;

import java.io.IOException;
import java.util.List;

import static org.junit.jupiter.api.Assertions.assertEquals;

/**
 * The stub indexes of plugin.xml over the files of the content root, written through the project's own stub element types.
 */
class JsStubIndexTest extends BehindLicenceCheckTestBase {

    @Test
    void indexesTheStubsOfATwoFileProject() throws IOException {
        // Keys come out in the order shown, uppercase names first. The parameter x is indexed as a
        // symbol. Only the class Foo gets a qualified identifier key.
        VirtualFile js = file("two/a.js", "class Foo { bar() { return 1; } }\nfunction baz(x) { return x; }\nvar qux = 2;\n");
        // The TypeScript class index takes the interface and the type alias too, but the qualified
        // identifier index takes only the class.
        VirtualFile ts = file("two/b.ts", "interface Shape { area(): number; }\nexport class Circle implements Shape { area() { return 3; } }\n"
                + "type Alias = string | number;\n");
        assertEquals("""
                index js.symbol.stub.index.key: [Foo, bar, baz, qux, x]
                index js.non.global.symbol.stub.index.key: [Foo, bar, baz, qux, x]
                index js.class.stub.index.key: [Foo]
                index js.qualified.identifier.stub.index.key: [Foo]
                """, host.stubIndexKeys(js));
        assertEquals("""
                index js.symbol.stub.index.key: [Alias, Circle, Shape, area]
                index js.non.global.symbol.stub.index.key: [Alias, Circle, Shape, area]
                index js.class.stub.index.key: [Alias, Circle, Shape]
                index js.qualified.identifier.stub.index.key: [Circle]
                """, host.stubIndexKeys(ts));

        GlobalSearchScope all = GlobalSearchScope.allScope(host.getProject());
        // Only b.ts holds Circle, even though a.js is in the same folder.
        assertEquals(List.of(ts), List.copyOf(StubIndex.getInstance().getContainingFiles(JsClassStubIndex.STUB_INDEX_KEY, "Circle",
                host.getProject(), all)));
        assertEquals(List.of("JsFunction:baz"), StubIndex.getElements(JsSymbolStubIndex.STUB_INDEX_KEY, "baz", host.getProject(), all,
                JsPsiElement.class).stream().map(String::valueOf).toList());
        // The range starts at "export": the first line is 36 characters with its break, and the
        // exported class is 61 long, ending at 97.
        assertEquals("Circle TsClass:Circle in b.ts at (36,97)\n", host.gotoByName("gotoClassContributor", "Circle"));
    }

    @Test
    void givesMinifiedFilesNoStubs() throws IOException {
        // Named .min.js, so it gets no stubs at all: the result is an empty string, not empty
        // lists.
        VirtualFile minified = file("min/lib.min.js", "function hidden(){return 1}");
        VirtualFile plain = file("min/plain.js", "function shown() {}\n");
        assertEquals("", host.stubIndexKeys(minified));
        assertEquals("""
                index js.symbol.stub.index.key: [shown]
                index js.non.global.symbol.stub.index.key: [shown]
                """, host.stubIndexKeys(plain));
        // Goto by name therefore cannot reach a name defined only in a minified file.
        assertEquals("nothing named hidden\n", host.gotoByName("gotoSymbolContributor", "hidden"));
    }
}
