/*
 * Recognises TypeScript files by case-insensitive name suffix or by file type, reusing JsUtil's
 * JavaScript extensions and file-type set for combined checks. Extension arrays keep their leading
 * dot, and findExtension returns the first array entry that matches. getNamesWithoutExtension
 * turns a declaration file name into candidate names ending in .ts and .tsx.
 */
package com.obriro.javascript.util;

import com.obriro.javascript.fileTypes.TsFileType;
import com.intellij.openapi.fileTypes.FileType;
import com.intellij.openapi.util.text.StringUtilRt;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiFile;
import com.intellij.util.ArrayUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class TsUtil {

    public static final Collection<FileType> TS_FILETYPES = List.of(TsFileType.INSTANCE);

    public static final String[] TS_TYPE_DECLARATION_FILE_EXTENSIONS = {".d.ts"};
    /**
     * Order is .ts, .tsx, .d.ts; since .d.ts also ends in .ts, isTsFile accepts declaration files
     * either way.
     */
    public static final String[] TS_FILE_EXTENSIONS = ArrayUtil.mergeArrays(
            new String[]{".ts", ".tsx"},
            TS_TYPE_DECLARATION_FILE_EXTENSIONS
    );

    /**
     * Dots are kept, giving .ts, .tsx, .d.ts, .js, .jsx in that order.
     */
    public static @NotNull String[] getJsTsFileExtensions() {

        List<String> jsTsFileExtensions = new ArrayList<>();
        JsUtil.addExtensionsWithTrimStartDot(jsTsFileExtensions, TS_FILE_EXTENSIONS, false);
        JsUtil.addExtensionsWithTrimStartDot(jsTsFileExtensions, JsUtil.JS_FILE_EXTENSIONS, false);
        return ArrayUtil.toStringArray(jsTsFileExtensions);
    }

    public static boolean isTsFile(@NotNull CharSequence fileName) {
        return Arrays.stream(TS_FILE_EXTENSIONS).anyMatch(tsFileExt -> StringUtilRt.endsWithIgnoreCase(fileName, tsFileExt));
    }

    public static boolean isDtsFile(@NotNull CharSequence fileName) {
        return Arrays.stream(TS_TYPE_DECLARATION_FILE_EXTENSIONS).anyMatch(tsFileExt -> StringUtilRt.endsWithIgnoreCase(fileName, tsFileExt));
    }

    public static boolean isDtsFile(@Nullable PsiFile file) {
        if (file == null) {
            return false;
        }

        return isDtsFile(file.getName());
    }

    /**
     * Example: lib.d.ts gives lib.ts and lib.tsx, in the unspecified iteration order of Map.of; a
     * name without .d.ts gives an empty list.
     */
    public static @NotNull Collection<String> getNamesWithoutExtension(@NotNull String fileName) {
        String ext = findExtension(fileName, TS_TYPE_DECLARATION_FILE_EXTENSIONS);
        if (ext == null) {
            return Collections.emptyList();
        }

        // Cuts by the extension's length, so LIB.D.TS, matched case-insensitively, still leaves
        // LIB.
        CharSequence rawName = fileName.substring(0, fileName.length() - ext.length());

        List<String> nameWithoutExtensions = new ArrayList<>();
        var data = Map.of(
                ".ts", ".d.ts",
                ".tsx", ".d.ts"
        );

        for (var entry : data.entrySet()) {
            final String key = entry.getKey();
            final String value = entry.getValue();
            if (value.equals(ext)) {
                nameWithoutExtensions.add(rawName + key);
            }
        }

        return nameWithoutExtensions;
    }

    /**
     * Null gives null; with overlapping suffixes array order decides, e.g. x.d.ts checked against
     * TS_FILE_EXTENSIONS returns .ts.
     */
    public static String findExtension(@Nullable CharSequence fileName, @NotNull String[] extensions) {
        if (fileName == null) {
            return null;
        }

        for (String ext : extensions) {
            if (StringUtilRt.endsWithIgnoreCase(fileName, ext)) {
                return ext;
            }
        }

        return null;
    }

    /**
     * Compares the file's type object against both sets with contains.
     */
    public static boolean isJsOrTsFileType(@NotNull VirtualFile virtualFile) {
        FileType fileType = virtualFile.getFileType();
        return JsUtil.JS_FILETYPES.contains(fileType) || TS_FILETYPES.contains(fileType);
    }
}
