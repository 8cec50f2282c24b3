/*
 * Builds the chain of file references for a JavaScript module specifier string inside a PSI
 * element, one reference per path segment. Each segment becomes a JsModuleReference that shares
 * this set's resolve context and one file-reference resolver created once for the whole string.
 * The references are built lazily, on the first call to getAllReferences.
 */
package com.obriro.javascript.psi.js.impl;

import com.obriro.javascript.psi.js.scope.JsModuleFileReferenceResolver;
import com.obriro.javascript.psi.js.scope.impl.JsModuleFileReferenceResolverImpl;
import com.obriro.javascript.psi.js.scope.impl.JsModuleResolveContextImpl;
import com.intellij.openapi.fileTypes.FileType;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.impl.source.resolve.reference.impl.providers.FileReference;
import com.intellij.psi.impl.source.resolve.reference.impl.providers.FileReferenceSet;

import org.jetbrains.annotations.NotNull;

public class JsModuleReferenceSet extends FileReferenceSet {
    @NotNull
    protected final JsModuleResolveContextImpl moduleResolveContext;
    @NotNull
    private final JsModuleFileReferenceResolver moduleFileReferenceResolver;

    public JsModuleReferenceSet(@NotNull String str,
                                @NotNull PsiElement element,
                                int offset,
                                @NotNull JsModuleResolveContextImpl moduleResolveContext) {
        // The trailing false tells the base class not to parse in its constructor. Parsing builds
        // references through createFileReference, which reads the two fields set below, and those
        // fields are still null until super returns.
        super(str, element, offset, null,
            isCaseSensitive(element), false, new FileType[0], false);
        this.moduleResolveContext = moduleResolveContext;
        moduleFileReferenceResolver = new JsModuleFileReferenceResolverImpl(str, element, moduleResolveContext);
    }

    @NotNull
    @Override
    public final FileReference[] getAllReferences() {
        // Because the constructor skipped parsing, the first call builds the references here
        // before the base class returns them.
        if (myReferences == null) {
            reparse();
        }
        return super.getAllReferences();
    }

    private static boolean isCaseSensitive(@NotNull PsiElement element) {
        PsiFile psiFile = element.getContainingFile();
        // With no containing file, matching falls back to case-insensitive.
        return psiFile != null ? psiFile.getViewProvider().getVirtualFile().isCaseSensitive() : false;
    }

    @Override
    public FileReference createFileReference(final TextRange range, final int index, final String text) {
        return new JsModuleReference(text, range, index, this, moduleResolveContext, moduleFileReferenceResolver);
    }
}
