/*
 * Indexes a JavaScript file and a TypeScript file and checks the keys each stub index gets from
 * them. It then looks up those keys through `StubIndex` and the host's go-to-by-name. A second
 * test shows that a `.min.js` file adds no keys while a plain file beside it does. The last test
 * writes each stub through its own element type, reads it back, and checks that import,
 * destructuring and class-kind facts survive that round trip. Every test writes its files under
 * its own folder of the shared content root.
 */
package com.obriro.javascript.example;

import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiFile;
import com.intellij.psi.search.GlobalSearchScope;
import com.intellij.psi.stubs.IStubElementType;
import com.intellij.psi.stubs.PsiFileStub;
import com.intellij.psi.stubs.PsiFileStubImpl;
import com.intellij.psi.stubs.StubElement;
import com.intellij.psi.stubs.StubIndex;
import com.intellij.psi.stubs.StubInputStream;
import com.intellij.psi.stubs.StubOutputStream;
import com.intellij.psi.stubs.StubTree;
import com.intellij.psi.stubs.StubTreeBuilder;
import com.intellij.util.indexing.FileContentImpl;
import com.intellij.util.io.AbstractStringEnumerator;
import com.obriro.javascript.psi.js.JsPsiElement;
import com.obriro.javascript.psi.js.stubs.impl.JsDestructuringPropertyStubImpl;
import com.obriro.javascript.psi.js.stubs.impl.JsDestructuringShorthandPropertyStubImpl;
import com.obriro.javascript.psi.js.stubs.impl.JsImportedBindingStubImpl;
import com.obriro.javascript.psi.ts.stubs.impl.TsClassStubImpl;
import com.obriro.javascript.psi.js.stubs.index.JsClassStubIndex;
import com.obriro.javascript.psi.js.stubs.index.JsSymbolStubIndex;
import org.junit.jupiter.api.Test;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import static org.junit.jupiter.api.Assertions.assertEquals;

/**
 * The stub indexes of plugin.xml over the files of the content root, written through the project's own stub element types.
 */
class JsStubIndexTest extends BehindLicenceCheckTestBase {

    @Test
    void indexesTheStubsOfATwoFileProject() throws IOException {
        // The parameter `x` and the method `bar` are indexed as symbols, but only the class `Foo`
        // enters the class and qualified-identifier indexes.
        VirtualFile js = file("two/a.js", "class Foo { bar() { return 1; } }\nfunction baz(x) { return x; }\nvar qux = 2;\n");
        VirtualFile ts = file("two/b.ts", "interface Shape { area(): number; }\nexport class Circle implements Shape { area() { return 3; } }\n"
                + "type Alias = string | number;\n");
        assertEquals("""
                index js.symbol.stub.index.key: [Foo, bar, baz, qux, x]
                index js.non.global.symbol.stub.index.key: [Foo, bar, baz, qux, x]
                index js.class.stub.index.key: [Foo]
                index js.qualified.identifier.stub.index.key: [Foo]
                """, host.stubIndexKeys(js));
        // In TypeScript the interface `Shape` and the type alias `Alias` join `Circle` in the
        // class index, while only `Circle` gets a qualified-identifier key.
        assertEquals("""
                index js.symbol.stub.index.key: [Alias, Circle, Shape, area]
                index js.non.global.symbol.stub.index.key: [Alias, Circle, Shape, area]
                index js.class.stub.index.key: [Alias, Circle, Shape]
                index js.qualified.identifier.stub.index.key: [Circle]
                """, host.stubIndexKeys(ts));

        // The lookups below search every file of the project, so a wrong key match in either file
        // would show up.
        GlobalSearchScope all = GlobalSearchScope.allScope(host.getProject());
        // The class key "Circle" must lead to `b.ts` alone, and not to the JavaScript file that is
        // indexed beside it.
        assertEquals(List.of(ts), List.copyOf(StubIndex.getInstance().getContainingFiles(JsClassStubIndex.STUB_INDEX_KEY, "Circle",
                host.getProject(), all)));
        // Each element is compared through its `toString`, which gives the PSI kind and name, as
        // in "JsFunction:baz".
        assertEquals(List.of("JsFunction:baz"), StubIndex.getElements(JsSymbolStubIndex.STUB_INDEX_KEY, "baz", host.getProject(), all,
                JsPsiElement.class).stream().map(String::valueOf).toList());
        // The range starts at 36, just past the 36 characters of the interface line and its
        // newline. It runs 61 characters to 97, so it spans the whole declaration from the
        // `export` keyword.
        assertEquals("Circle TsClass:Circle in b.ts at (36,97)\n", host.gotoByName("gotoClassContributor", "Circle"));
    }

    @Test
    void givesMinifiedFilesNoStubs() throws IOException {
        VirtualFile minified = file("min/lib.min.js", "function hidden(){return 1}");
        VirtualFile plain = file("min/plain.js", "function shown() {}\n");
        // An empty string means the host printed no index line at all for this file, although the
        // file declares a function.
        assertEquals("", host.stubIndexKeys(minified));
        assertEquals("""
                index js.symbol.stub.index.key: [shown]
                index js.non.global.symbol.stub.index.key: [shown]
                """, host.stubIndexKeys(plain));
        // Go-to-symbol finds nothing for `hidden`, because no index holds a key for it.
        assertEquals("nothing named hidden\n", host.gotoByName("gotoSymbolContributor", "hidden"));
    }

    @Test
    void stubsReadBackFromTheirStreamKeepWhatTheTreeHolds() throws IOException {
        VirtualFile js = file("flags/a.js", "import * as ns from 'm';\nconst {a, ...rest} = ns;\n");
        VirtualFile ts = file("flags/b.ts", "class C {}\nconst E = class {};\n");
        assertEquals("ns namespace true, a rest false, rest rest true", readBack(js));
        assertEquals("TsClassImpl, TsClassExpressionImpl", readBack(ts));
    }

    /** The flags of the file's stubs as read back from the stream each was written to; a class stub's PSI kind. */
    private static String readBack(VirtualFile file) throws IOException {
        PsiFile psiFile = host.getPsiFile(file);
        // The stub tree is built from the text that the PSI file's view provider holds. Its root
        // is cast to a file stub so that `StubTree` can list it.
        PsiFileStub<?> root = (PsiFileStub<?>) StubTreeBuilder.buildStubTree(FileContentImpl.createByText(file, psiFile.getViewProvider().getContents(), host.getProject()));
        List<String> names = new ArrayList<>();
        // One enumerator serves both the write and the read. `enumerate` appends the string and
        // returns its position, so `valueOf` maps each id written back to the same string. A
        // string enumerated twice gets two ids.
        AbstractStringEnumerator enumerator = new AbstractStringEnumerator() {
            public int enumerate(String value) {
                names.add(value);
                return names.size() - 1;
            }

            public String valueOf(int index) {
                return names.get(index);
            }

            public void markCorrupted() {
            }

            public boolean isDirty() {
                return false;
            }

            public void force() {
            }

            public void close() {
            }
        };
        List<String> flags = new ArrayList<>();
        // The plain list holds the root and every stub below it, in tree order.
        for (StubElement<?> stub : new StubTree(root).getPlainList()) {
            @SuppressWarnings("unchecked") IStubElementType<StubElement<?>, ?> type = (IStubElementType<StubElement<?>, ?>) stub.getStubType();
            Object read = stub;
            // A stub without an element type skips the round trip and is matched as it was built.
            if (type != null) {
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                type.serialize(stub, new StubOutputStream(bytes, enumerator));
                // The copy is read from the written bytes alone, under a new parentless file stub.
                // Any flag that `serialize` leaves out is therefore lost here.
                read = type.deserialize(new StubInputStream(new ByteArrayInputStream(bytes.toByteArray()), enumerator), new PsiFileStubImpl<>(null));
            }
            // Only the four stub kinds below add text; every other stub, the root included, is
            // skipped.
            switch (read) {
                case JsImportedBindingStubImpl binding -> flags.add(binding.getName() + " namespace " + binding.isImportNamespace());
                case JsDestructuringPropertyStubImpl property -> flags.add(property.getName() + " rest " + property.isRest());
                case JsDestructuringShorthandPropertyStubImpl property -> flags.add(property.getName() + " rest " + property.isRest());
                // The simple name of the PSI class, such as `TsClassImpl` or
                // `TsClassExpressionImpl`, shows whether the read-back stub still tells a class
                // declaration from a class expression.
                case TsClassStubImpl classStub -> flags.add(classStub.getPsi().getClass().getSimpleName());
                default -> {
                }
            }
        }
        return String.join(", ", flags);
    }
}
