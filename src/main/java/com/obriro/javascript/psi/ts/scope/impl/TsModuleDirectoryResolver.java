/*
 * Resolves a module name against directories for TypeScript by running the inherited directory
 * lookup. Matches go into an insertion-ordered set, so duplicates collapse and the first-found
 * file comes first.
 */
package com.obriro.javascript.psi.ts.scope.impl;

import com.obriro.javascript.psi.js.scope.JsModuleResolveContext;
import com.obriro.javascript.psi.js.scope.impl.JsModuleDirectoryResolver;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;

import java.util.Collection;
import java.util.LinkedHashSet;

import org.jetbrains.annotations.NotNull;

public final class TsModuleDirectoryResolver extends JsModuleDirectoryResolver {

    public TsModuleDirectoryResolver(@NotNull JsModuleResolveContext moduleResolveContext) {
        super(moduleResolveContext);
    }

    @Override
    public @NotNull Collection<VirtualFile> resolve(@NotNull String moduleName, @NotNull VirtualFile virtualFile, @NotNull Project project) {
        Collection<VirtualFile> result = new LinkedHashSet<>();
        // doResolve fills result in place and the same set is returned, so the collection is empty
        // rather than null when nothing matches; the trailing false is passed through to the base
        // lookup as is.
        doResolve(moduleName, virtualFile, project, result, false);
        return result;
    }
}
