/*
 * Turns module-name references into virtual files and wraps them in a Result list that also
 * records whether resolution was complete. Result.get then maps the file at one index to a PSI
 * file or directory through the element's PsiManager. The default resolve throws, so
 * implementations must override it.
 */
package com.obriro.javascript.psi.js.scope;

import com.obriro.javascript.util.JsUtil;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementResolveResult;
import com.intellij.psi.PsiManager;
import com.intellij.psi.ResolveResult;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface JsModuleFileReferenceResolver {
    /**
     * Returns virtual files for module name references
     *
     * @return files for import
     */
    @Nullable
    default Result resolve() {
        throw JsUtil.unsupportedOperationException();
    }

    /**
     * Result is itself the file list, so getAll hands back this same instance rather than a copy;
     * calling equals or hashCode throws.
     */
    final class Result extends ArrayList<VirtualFile> {
        public static final Result EMPTY = new Result(Collections.emptyList(), false);

        private final boolean completeResolve;

        /**
         * The ArrayList copy constructor copies files, so later changes to the passed list do not
         * reach this Result.
         */
        public Result(@NotNull List<VirtualFile> files, boolean completeResolve) {
            super(files);
            this.completeResolve = completeResolve;
        }

        @NotNull
        public List<VirtualFile> getAll() {
            return this;
        }

        @NotNull
        public ResolveResult[] get(@NotNull PsiElement psiElement, int index) {
            // Any index at or past size yields an empty array whatever completeResolve holds, and
            // a hit yields at most one result.
            if (isEmpty() || (!completeResolve && index >= size()) || size() <= index) {
                return ResolveResult.EMPTY_ARRAY;
            }
            VirtualFile virtualFile = get(index);
            PsiManager manager = psiElement.getManager();
            // Directories go through findDirectory and other files through findFile, so a folder
            // module resolves to its directory.
            PsiElement element = virtualFile.isDirectory() ? manager.findDirectory(virtualFile) : manager.findFile(virtualFile);
            if (element == null) {
                return ResolveResult.EMPTY_ARRAY;
            }
            return new ResolveResult[] { new PsiElementResolveResult(element) };
        }

        @Override
        public boolean equals(Object o) {
            throw JsUtil.unsupportedOperationException();
        }

        @Override
        public int hashCode() {
            throw JsUtil.unsupportedOperationException();
        }

        public boolean isCompleteResolve() {
            return completeResolve;
        }
    }
}
