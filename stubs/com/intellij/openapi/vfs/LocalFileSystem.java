package com.intellij.openapi.vfs;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** Stand-in for the IntelliJ Platform's {@code LocalFileSystem}: looks paths up in the application's local file system. */
public class LocalFileSystem {
    private static final LocalFileSystem INSTANCE = new LocalFileSystem();

    public static @NotNull LocalFileSystem getInstance() {
        return INSTANCE;
    }

    public @Nullable VirtualFile findFileByPath(@NotNull String path) {
        return StandardFileSystems.local().findFileByPath(path);
    }
}
