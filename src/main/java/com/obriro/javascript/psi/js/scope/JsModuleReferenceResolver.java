/*
 * Declares how a module name is resolved against a file, and supplies PathPart to split a module
 * name at slashes into unescaped segments, each paired with its start and end offsets in the
 * original string. splitModuleName drops one leading slash and shifts every offset by one so they
 * stay aligned with the unstripped name. Names containing a slash are then handed to
 * getShiftedPathParts.
 */
package com.obriro.javascript.psi.js.scope;

import com.obriro.javascript.util.JsUtil;
import com.intellij.openapi.util.Pair;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vfs.VirtualFile;

import kotlin.text.StringsKt;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface JsModuleReferenceResolver {
    @NotNull
    JsModuleFileReferenceResolver.Result resolveModule(@NotNull String moduleName, @NotNull VirtualFile file);

    final class PathPart {
        @NotNull
        private final String moduleNameSubstring;
        /**
         * Start and exclusive end of the segment within the module name as given, leading slash
         * included.
         */
        private final Pair<Integer, Integer> offsets;

        public static PathPart @NotNull [] splitModuleName(@NotNull String moduleName) {
            String moduleNameSubstr = moduleName;
            int offset = 0;
            if (StringsKt.startsWith(moduleName, '/', false)) {
                moduleNameSubstr = moduleName.substring(1);
                offset = 1;
            }
            // A name of "" or "/" yields one empty part with zero-width offsets, (0,0) or (1,1).
            if (moduleNameSubstr.isEmpty()) {
                PathPart[] emptyElementNames = new PathPart[1];
                emptyElementNames[0] = new PathPart("", Pair.create(offset, offset));
                return emptyElementNames;
            }
            // The segment count is one more than the slash count; with no slash a single part
            // covers the whole remainder.
            int parts = StringUtil.countChars(moduleNameSubstr, '/');
            if (parts != 0) {
                return getShiftedPathParts(moduleNameSubstr, offset, parts);
            }
            PathPart [] elementNames = new PathPart[1];
            elementNames[0] = new PathPart(JsUtil.unescapeName(moduleNameSubstr), Pair.create(offset, moduleNameSubstr.length() + offset));
            return elementNames;
        }

        @NotNull
        private static PathPart[] getShiftedPathParts(String moduleNameSubstr, int offset, int parts) {
            // first and last bound the current segment, and next finds the slash after last, or
            // the string end when none remains. For "/a/b" the remainder is "a/b" with offset 1,
            // giving "a" at (1,2) and "b" at (3,4).
            int first = 0;
            int last = StringsKt.indexOf(moduleNameSubstr, '/', first, false);
            PathPart[] pathParts = new PathPart[parts + 1];

            for (int i = 0; i < parts + 1; i++) {
                int firstShifted = first + offset;
                int lastShifted = last + offset;
                String substr = moduleNameSubstr.substring(first, last);
                PathPart result = new PathPart(JsUtil.unescapeName(substr), Pair.create(firstShifted, lastShifted));
                int next;
                // When the slash is the final character, next becomes the length, so "a/" ends
                // with an empty segment at (2,2).
                if (moduleNameSubstr.length() - 1 == last) {
                    next = moduleNameSubstr.length();
                } else {
                    next = StringsKt.indexOf(moduleNameSubstr, '/', last + 1, false);
                }
                first = last + 1;
                last = next == -1 ? moduleNameSubstr.length() : next;
                pathParts[i] = result;
            }

            return pathParts;
        }

        @Override
        @NotNull
        public String toString() {
            throw JsUtil.unsupportedOperationException();
        }

        @Override
        public int hashCode() {
            throw JsUtil.unsupportedOperationException();
        }

        @Override
        public boolean equals(@Nullable Object o) {
            throw JsUtil.unsupportedOperationException();
        }

        private PathPart(@NotNull String moduleNameSubstring, Pair<Integer, Integer> offsets) {
            if (moduleNameSubstring == null) {
                throw new NullPointerException("moduleNameSubstring is marked non-null but is null");
            }
            this.moduleNameSubstring = moduleNameSubstring;
            this.offsets = offsets;
        }

        @NotNull
        public String getModuleNameSubstring() {
            return moduleNameSubstring;
        }
    }
}
