package com.obriro.javascript.example;

import com.intellij.openapi.Disposable;
import com.intellij.openapi.util.Disposer;
import com.intellij.openapi.vfs.VirtualFile;
import org.jetbrains.annotations.NotNull;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.io.TempDir;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

/**
 * Test only: the example host started as the program joins the plug-in, with parsing behind the
 * licence check; each test class writes its small inputs into its own content root.
 */
public abstract class BehindLicenceCheckTestBase {
    /**
     * One directory per test class, shared by all of its tests. Each test therefore writes under
     * its own subfolder so paths don't collide.
     */
    @TempDir
    protected static Path dir;
    /**
     * Owns both the host and the unchecked parser registrations. It is disposed once, after the
     * class's last test.
     */
    private static Disposable disposable;
    protected static JsExampleHost host;

    @BeforeAll
    static void startHost() throws Exception {
        disposable = Disposer.newDisposable();
        host = JsExampleHost.start(disposable);
        // Registered before any test runs, so every parse in subclasses skips the licence check.
        BehindLicenceCheck.register(disposable);
    }

    @AfterAll
    static void stopHost() {
        Disposer.dispose(disposable);
    }

    /** Writes the text to the path under the content root (folders made as needed) and gives its file. */
    protected static @NotNull VirtualFile file(@NotNull String path, @NotNull String text) throws IOException {
        Path target = dir.resolve(path);
        // The parent is never null, since the path is resolved under dir. For example, "two/a.js"
        // makes dir/two first.
        Files.createDirectories(target.getParent());
        Files.writeString(target, text);
        // Looked up only after the text is on disk.
        return host.findFile(target.toString());
    }
}
