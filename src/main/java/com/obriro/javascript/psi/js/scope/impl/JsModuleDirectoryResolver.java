/*
 * Builds the ordered set of directories in which a module name is looked up from a given file.
 * resolve first unwraps an injected fragment to its host file. The boolean doResolve then either
 * stops at the file's own directory for a relative module, or gathers node_modules folders, their
 * @types children, optionally the parent directory and the file system root. When that
 * non-relative path was taken, resolve appends the project content root of the file's directory as
 * a final candidate.
 */
package com.obriro.javascript.psi.js.scope.impl;

import com.obriro.javascript.framework.nodejs.util.JsNodeModulesUtil;
import com.obriro.javascript.psi.js.impl.resolve.JsResolveUtil;
import com.obriro.javascript.psi.js.scope.JsModuleResolveContext;
import com.obriro.javascript.util.JsUtil;
import com.intellij.injected.editor.VirtualFileWindow;
import com.intellij.openapi.fileEditor.FileDocumentManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.roots.ProjectRootManager;
import com.intellij.openapi.util.io.FileUtil;
import com.intellij.openapi.vfs.VirtualFile;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashSet;

import kotlin.text.StringsKt;

import org.jetbrains.annotations.NotNull;

public class JsModuleDirectoryResolver {
    @NotNull
    private final JsModuleResolveContext moduleResolveContext;

    public JsModuleDirectoryResolver(@NotNull JsModuleResolveContext moduleResolveContext) {
        this.moduleResolveContext = moduleResolveContext;
    }

    /**
     * Adds host-file handling and the project content root to the directory lookup.
     */
    @NotNull
    public Collection<VirtualFile> resolve(@NotNull String moduleName, @NotNull VirtualFile virtualFile, @NotNull Project project) {
        // Injected fragments are resolved relative to their host file
        if (virtualFile instanceof VirtualFileWindow) {
            virtualFile = FileDocumentManager.getInstance().getFile(((VirtualFileWindow) virtualFile).getDocumentWindow().getDelegate());
        }
        // The linked set keeps first-insertion order as lookup priority and drops a directory
        // reached twice.
        LinkedHashSet<VirtualFile> virtualFiles = new LinkedHashSet<>();
        // False means a relative module or no parent directory; in that case the content root is
        // not added.
        if (!doResolve(moduleName, virtualFile, project, virtualFiles, true)) {
            return virtualFiles;
        }
        JsUtil.ifNonNullDo(ProjectRootManager.getInstance(project).getFileIndex().getContentRootForFile(virtualFile.getParent()), virtualFiles::add);
        return virtualFiles;
    }

    @NotNull
    protected final Collection<VirtualFile> doResolve(@NotNull String moduleName, @NotNull VirtualFile parentDirectory, @NotNull Project project) {
        LinkedHashSet<VirtualFile> virtualFiles = new LinkedHashSet<>();
        Collection<VirtualFile> nodeModules = collectNodeModules(parentDirectory, project);
        // @types folders are inserted before their node_modules folders, so they come earlier in
        // the order.
        virtualFiles.addAll(collectTypesNodeModules(nodeModules));

        virtualFiles.addAll(nodeModules);

        // The starting directory itself is a candidate only when the resolve context reports a
        // parent.
        if (moduleResolveContext.hasParent()) {
            virtualFiles.add(parentDirectory);
        }

        // Absolute module paths are also looked up from the file system root
        if (StringsKt.startsWith(moduleName, "/", false)) {
            if (FileUtil.isAbsolute(moduleName)) {
                VirtualFile rootFile = parentDirectory.getFileSystem().findFileByPath("/");
                if (rootFile != null) {
                    virtualFiles.add(rootFile);
                }
            }
        }
        return virtualFiles;
    }

    @NotNull
    protected final Collection<VirtualFile> collectTypesNodeModules(@NotNull Collection<? extends VirtualFile> nodeModules) {
        Collection<VirtualFile> typesNodeModules = new ArrayList<>();

        for (VirtualFile nodeModule : nodeModules) {
            // Only node_modules folders that contain an @types child contribute here.
            VirtualFile typesNodeModule = nodeModule.findChild("@types");

            if (typesNodeModule != null) {
                typesNodeModules.add(typesNodeModule);
            }
        }
        return typesNodeModules;
    }

    @NotNull
    protected final Collection<VirtualFile> collectNodeModules(@NotNull VirtualFile parentDirectory, @NotNull Project project) {
        ArrayList<VirtualFile> nodeModules = new ArrayList<>();
        // The findParent result, if any, goes first, ahead of whatever processNodeModules reports.
        VirtualFile parent = JsNodeModulesUtil.findParent(parentDirectory, "node_modules");

        if (parent != null) {
            nodeModules.add(parent);
        }
        JsNodeModulesUtil.processNodeModules(parentDirectory, file -> nodeModules.add(file), project);
        return nodeModules;
    }

    protected boolean doResolve(@NotNull String moduleName, @NotNull VirtualFile virtualFile, @NotNull Project project, Collection<VirtualFile> virtualFiles, boolean isPath) {
        VirtualFile directory = virtualFile.getParent();
        if (directory == null) {
            return false;
        }

        // isPath selects which relativity test applies to moduleName; resolve always passes true.
        boolean isRelative = isPath ? JsResolveUtil.isModulePathRelative(moduleName) : JsResolveUtil.isModuleNameRelative(moduleName);

        if (isRelative) {
            // Example: "./util" imported from /p/src/a.js yields just /p/src and returns false.
            virtualFiles.add(directory);
            return false;
        }
        // The containing directory becomes the starting point for the node_modules search; true
        // tells resolve to add the content root.
        virtualFiles.addAll(doResolve(moduleName, directory, project));
        return true;
    }
}
