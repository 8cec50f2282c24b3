/*
 * Helpers for finding node_modules directories and project roots in the IDE's virtual file system.
 * processNodeModules climbs from a file or directory toward the file system root and hands each
 * node_modules child to a caller's processor. When a project is given, the climb is bounded by
 * getRootDirectory, which resolves a root through the project file index and falls back to the
 * project's base directories.
 */
package com.obriro.javascript.framework.nodejs.util;

import com.intellij.openapi.project.BaseProjectDirectories;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.roots.ProjectFileIndex;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.util.Processor;

import java.util.Objects;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class JsNodeModulesUtil {
  public static void processNodeModules(@NotNull VirtualFile virtualFile, @NotNull Processor<? super VirtualFile> processor, @Nullable Project project) {
    // A plain file starts from its parent, so for /a/b/c.js the walk visits /a/b/node_modules,
    // then /a/node_modules, and so on upward.
    VirtualFile directory = virtualFile.isDirectory() ? virtualFile : virtualFile.getParent();

    // With no project the walk goes up to the file system root; with one, it stops at the first
    // ancestor that getRootDirectory cannot place under any root.
    while (directory != null && (project == null || getRootDirectory(directory, project) != null)) {
      VirtualFile nodeModules = findChildDirectory(directory, "node_modules");
      VirtualFile packageJson = null;

      // Returning false from the processor ends the walk early, so later ancestors are never
      // visited.
      if ((nodeModules != null || packageJson != null) && !processor.process(Objects.requireNonNull(nodeModules))) {
        break;
      }

      directory = directory.getParent();
    }
  }

  @Nullable
  public static VirtualFile findChildDirectory(@Nullable VirtualFile file, @NotNull String childName) {
    // Both the parent and the child must be valid directories; a plain file with the given name
    // yields null.
    if (file == null || !file.isDirectory() || !file.isValid()) return null;
    VirtualFile child = file.findChild(childName);
    return child != null && child.isDirectory() && child.isValid() ? child : null;
  }

  /**
   * Tries, in order, the content root of the file, the content root of its parent, the content
   * root of the directory above a library's source root, then a project base directory; null when
   * all of these fail.
   */
  public static VirtualFile getRootDirectory(@Nullable VirtualFile virtualFile, @NotNull Project project) {
    if (virtualFile == null) return null;
    ProjectFileIndex fileIndex = ProjectFileIndex.getInstance(project);
    VirtualFile parent = getContentRootForFile(project, virtualFile, false);
    VirtualFile parentFile = virtualFile;
    if (parent == null) {
      parentFile = virtualFile.getParent();
      parent = parentFile != null ? fileIndex.getContentRootForFile(parentFile, false) : null;
    }

    // Reached only when neither the file nor its parent sits under a content root and the parent
    // belongs to a library.
    if (parent == null && parentFile != null && fileIndex.isInLibrary(parentFile)) {
      VirtualFile sourceRoot = fileIndex.getSourceRootForFile(parentFile);
      parentFile = sourceRoot != null ? sourceRoot.getParent() : null;
      parent = parentFile != null ? fileIndex.getContentRootForFile(parentFile, false) : null;
    }

    if (parent == null && parentFile != null) {
      parent = BaseProjectDirectories.getInstance(project).getBaseDirectoryFor(parentFile);
    }

    return parent;
  }

  @Nullable
  public static VirtualFile getContentRootForFile(@NotNull Project project, @NotNull VirtualFile virtualFile, boolean honorExclusion) {

    return ProjectFileIndex.getInstance(project).getContentRootForFile(virtualFile, honorExclusion);
  }

  @Nullable
  public static VirtualFile findParent(@NotNull VirtualFile file, @NotNull String fileName) {
    // The search starts at the parent, so the file itself never matches even when its own name
    // equals fileName.
    for (VirtualFile parent = file.getParent(); parent != null; parent = parent.getParent()) {
      if (StringUtil.equals(fileName, parent.getNameSequence())) return parent;
    }

    return null;
  }

  public static boolean isValidFile(@Nullable VirtualFile file) {
    return file != null && file.isValid() && !file.isDirectory();
  }

  private JsNodeModulesUtil() {}
}
