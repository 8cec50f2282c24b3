package com.obriro.javascript.inspections;

import com.obriro.javascript.example.BehindLicenceCheckTestBase;
import org.jetbrains.annotations.NotNull;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import java.io.IOException;
import java.util.List;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * TsMissingLibrary through the example host's {@code open}: the nearest tsconfig.json's lib, target
 * and noLib against small lib.*.d.ts files of the content root.
 */
class TsMissingLibraryTest extends BehindLicenceCheckTestBase {
    /**
     * The expected ranges in the tests are offsets into this text: Map at (7,10) and (33,36),
     * document at (56,64), Worker at (89,95). Any edit to it shifts them.
     */
    private static final String USES = "let m: Map<string, number> = new Map();\nlet t: string = document.title;\nlet w: any = new Worker('w.js');\n";
    /**
     * Each message names the library whose lib.*.d.ts declares the global, so that file's name
     * must match the suggestion.
     */
    private static final String MAP = "Cannot find name 'Map'. Add 'es2015.collection' to the 'lib' compiler option";
    private static final String DOCUMENT = "Cannot find name 'document'. Add 'dom' to the 'lib' compiler option";
    private static final String WORKER = "Cannot find name 'Worker'. Add 'webworker' to the 'lib' compiler option";

    @BeforeAll
    static void libraries() throws IOException {
        // es5 declares none of Map, document or Worker, so a lib of es5 alone leaves every use in
        // USES unresolved.
        file("lib.es5.d.ts", "declare var NaN: number;\ninterface Array<T> { length: number; }\n");
        file("lib.es2015.collection.d.ts", "interface Map<K, V> { clear(): void; }\ndeclare var Map: MapConstructor;\ninterface MapConstructor { new (): Map<any, any>; }\n");
        // This file only references other libraries, so Map reaches an es2015 config only by
        // following the reference directives.
        file("lib.es2015.d.ts", "/// <reference lib=\"es5\" />\n/// <reference lib=\"es2015.collection\" />\n");
        file("lib.dom.d.ts", "interface Document { title: string; }\ndeclare var document: Document;\n");
    }

    /** The missing-library problems `open` prints for the file, each as "at (start,end) TYPE: message". */
    private static @NotNull List<String> problems(@NotNull String folder, @NotNull String tsconfig, @NotNull String name) throws IOException {
        file(folder + "/tsconfig.json", tsconfig);
        // Keeps only missing-name problems and cuts each line to start at "at", so the
        // expectations carry range, type and message.
        return host.open(file(folder + "/" + name, USES)).lines().filter(line -> line.startsWith("problem ") && line.contains("Cannot find name"))
                .map(line -> line.substring(line.indexOf(" at ") + 1)).toList();
    }

    @Test
    void globalsOfALibraryTheConfigLacks() throws IOException {
        List<String> problems = problems("lacking", "{ \"compilerOptions\": { \"lib\": [\"es5\"] } }", "a.ts");
        // Map is reported at both of its uses, the type annotation and the constructor call.
        assertEquals(List.of("at (7,10) GENERIC_ERROR_OR_WARNING: " + MAP, "at (33,36) GENERIC_ERROR_OR_WARNING: " + MAP,
                "at (56,64) GENERIC_ERROR_OR_WARNING: " + DOCUMENT, "at (89,95) GENERIC_ERROR_OR_WARNING: " + WORKER), problems);
    }

    @Test
    void librariesReachedThroughReferencesOrTheTarget() throws IOException {
        // es2015 brings es2015.collection by its reference directive; dom stays missing.
        assertEquals(List.of("at (56,64) GENERIC_ERROR_OR_WARNING: " + DOCUMENT, "at (89,95) GENERIC_ERROR_OR_WARNING: " + WORKER),
                problems("having", "{ \"compilerOptions\": { \"lib\": [\"es2015\"] } }", "a.tsx"));
        // Without lib, the target's library with dom and scripthost is in force.
        assertEquals(List.of("at (89,95) GENERIC_ERROR_OR_WARNING: " + WORKER),
                problems("target", "{ \"compilerOptions\": { \"target\": \"es2015\" } }", "a.ts"));
        // Listing dom and webworker next to es2015 leaves nothing reported.
        assertEquals(List.of(), problems("worker", "{ \"compilerOptions\": { \"target\": \"es2015\", \"lib\": [\"es2015\", \"dom\", \"webworker\"] } }", "a.ts"));
    }

    @Test
    void noLibOverridesTheListAndNoConfigOrJavaScriptGivesNothing() throws IOException {
        // noLib wins over the lib list, so all four uses are reported even though es2015 and dom
        // are named.
        assertEquals(4, problems("nolib", "{ \"compilerOptions\": { \"noLib\": true, \"lib\": [\"es2015\", \"dom\"] } }", "a.ts").size());
        // This folder has no tsconfig.json, so no lib settings apply and nothing may be reported.
        String plain = host.open(file("unconfigured/a.ts", USES));
        assertTrue(plain.lines().noneMatch(line -> line.contains("Cannot find name")), plain);
        // A .js file gets no missing-library problems even under a config that lacks the
        // libraries.
        assertEquals(List.of(), problems("script", "{ \"compilerOptions\": { \"lib\": [\"es5\"] } }", "a.js"));
    }
}
