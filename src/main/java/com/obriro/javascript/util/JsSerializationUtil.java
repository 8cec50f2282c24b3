/*
 * Reads a leading integer count from a stub stream and returns an empty HashSet or HashMap
 * presized to that count.
 */
package com.obriro.javascript.util;

import com.intellij.psi.stubs.StubInputStream;
import com.intellij.util.io.DataInputOutputUtil;

import java.io.IOException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

public final class JsSerializationUtil {
    @NotNull
    public static Set<String> deserializeSet(@NotNull StubInputStream dataStream) throws IOException {
        // Only the count is read. No elements are read, and a negative count makes the HashSet
        // constructor throw IllegalArgumentException.
        int size = DataInputOutputUtil.readINT(dataStream);
        return new HashSet<>(size);
    }

    @NotNull
    public static Map<String, String> deserializeMap(@NotNull StubInputStream dataStream) throws IOException {
        // As with the set, the count only sets the initial capacity of the empty map.
        int size = DataInputOutputUtil.readINT(dataStream);
        return new HashMap<>(size);
    }
}
