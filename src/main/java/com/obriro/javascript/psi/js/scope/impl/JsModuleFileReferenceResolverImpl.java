package com.obriro.javascript.psi.js.scope.impl;

import com.obriro.javascript.psi.js.impl.resolve.JsResolveUtil;
import com.obriro.javascript.psi.js.scope.JsModuleFileReferenceResolver;
import com.obriro.javascript.psi.js.scope.JsModuleReferenceResolver;
import com.obriro.javascript.psi.js.scope.JsModuleResolveContext;
import com.obriro.javascript.psi.ts.scope.TsModuleReferenceResolver;
import com.obriro.javascript.psi.ts.scope.TsModuleResolveContext;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Resolves the whole path text of a module reference set to the files of its segments, relative to
 * the file holding the element, through the module reference resolver that fits the context.
 */
public final class JsModuleFileReferenceResolverImpl implements JsModuleFileReferenceResolver {
    @NotNull
    private final String text;
    @NotNull
    private final PsiElement element;
    @NotNull
    private final JsModuleResolveContext moduleResolveContext;

    public JsModuleFileReferenceResolverImpl(@NotNull String text, @NotNull PsiElement element, @NotNull JsModuleResolveContext moduleResolveContext) {
        this.text = text;
        this.element = element;
        this.moduleResolveContext = moduleResolveContext;
    }

    /**
     * Returns one file per resolved path segment, or null when the text is empty, the element has
     * no file on disk, or no segment resolves.
     */
    @Override
    @Nullable
    public Result resolve() {
        // An empty path has no segments, so this returns at once and builds no resolver.
        if (StringUtil.isEmpty(text)) {
            return null;
        }
        VirtualFile contextFile = getContextFile();
        if (contextFile == null) {
            return null;
        }
        Result result = createModuleReferenceResolver().resolveModule(text, contextFile);
        // An empty result becomes null, so callers have only one "nothing resolved" case to test.
        return result.isEmpty() ? null : result;
    }

    /**
     * The file the path is relative to: the original of the element's file, so that completion
     * copies and other non-physical copies resolve like the file they were made from.
     */
    @Nullable
    private VirtualFile getContextFile() {
        PsiFile file = element.getContainingFile();
        if (file == null) {
            return null;
        }
        // For a physical file the original is the file itself, so this step only changes copies.
        PsiFile originalFile = file.getOriginalFile();
        VirtualFile virtualFile = originalFile.getVirtualFile();
        // A file with no virtual file of its own may still have one through its view provider; the
        // result is null only when both are missing.
        return virtualFile != null ? virtualFile : originalFile.getViewProvider().getVirtualFile();
    }

    /**
     * TypeScript contexts look at TypeScript and then JavaScript files; any other context looks at
     * the extensions it was built with, or the default JS/TS list when it names none.
     */
    @NotNull
    private JsModuleReferenceResolver createModuleReferenceResolver() {
        // This check must come before the extension branch. A TypeScript context can also be a
        // JsModuleResolveContextImpl, and it would otherwise get the plain resolver.
        if (moduleResolveContext instanceof TsModuleResolveContext) {
            return TsModuleReferenceResolver.getModuleReferenceResolver(moduleResolveContext, element.getProject());
        }
        // Only JsModuleResolveContextImpl carries its own extension list; any other context type
        // uses the shared JS/TS list.
        String[] extensions = moduleResolveContext instanceof JsModuleResolveContextImpl contextImpl
            ? contextImpl.getAllExtensions()
            : JsResolveUtil.JS_TS_FILE_EXTENSIONS;
        return new JsModuleReferenceResolverImpl(moduleResolveContext, extensions, element.getProject());
    }
}
