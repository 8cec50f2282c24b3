package com.intellij.openapi.vfs;

import org.jetbrains.annotations.Nullable;

/** Stand-in for the IntelliJ Platform's {@code VfsUtil}: only the members this plug-in calls. */
public class VfsUtil extends VfsUtilCore {

    /** The part of a '/'-separated path after the last '/'; null for a null path. */
    public static @Nullable String extractFileName(@Nullable String urlOrPath) {
        if (urlOrPath == null) {
            return null;
        }
        int index = urlOrPath.lastIndexOf('/');
        return index < 0 ? urlOrPath : urlOrPath.substring(index + 1);
    }
}
