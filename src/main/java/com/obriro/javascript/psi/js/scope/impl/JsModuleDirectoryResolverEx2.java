package com.obriro.javascript.psi.js.scope.impl;

import com.obriro.javascript.psi.js.scope.JsModuleResolveContext;
import com.obriro.javascript.util.JsUtil;
import com.intellij.injected.editor.VirtualFileWindow;
import com.intellij.openapi.fileEditor.FileDocumentManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.roots.ProjectRootManager;
import com.intellij.openapi.vfs.VirtualFile;

import java.util.Collection;
import java.util.LinkedHashSet;

import org.jetbrains.annotations.NotNull;

/**
 * Adds host-file handling and the project content root to the base directory lookup.
 */
public final class JsModuleDirectoryResolverEx2 extends JsModuleDirectoryResolver {
    public JsModuleDirectoryResolverEx2(@NotNull JsModuleResolveContext moduleResolveContext) {
        super(moduleResolveContext);
    }

    @Override
    @NotNull
    public Collection<VirtualFile> resolve(@NotNull String moduleName, @NotNull VirtualFile virtualFile, @NotNull Project project) {
        // Injected fragments are resolved relative to their host file
        if (virtualFile instanceof VirtualFileWindow) {
            // Injected fragments have no real location of their own, so the host file stands in
            // for them.
            virtualFile = FileDocumentManager.getInstance().getFile(((VirtualFileWindow) virtualFile).getDocumentWindow().getDelegate());
        }
        LinkedHashSet<VirtualFile> virtualFiles = new LinkedHashSet<>();
        // For a relative path or a parentless file the result is final, and no content root is
        // added.
        if (!doResolve(moduleName, virtualFile, project, virtualFiles, true)) {
            return virtualFiles;
        }
        // The content root of the file's directory is searched last, if the directory lies in a
        // content root.
        JsUtil.ifNonNullDo(ProjectRootManager.getInstance(project).getFileIndex().getContentRootForFile(virtualFile.getParent()), virtualFiles::add);
        return virtualFiles;
    }
}
