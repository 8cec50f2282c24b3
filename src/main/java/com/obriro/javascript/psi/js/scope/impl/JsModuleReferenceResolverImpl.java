/*
 * Resolves an import-style module name to the chain of directories and files it passes through,
 * returned as a Result that records whether every name part was matched. A lookup first tries
 * compiler-option path mappings for non-relative names. It then tries each directory from the
 * context's directory resolver, and for relative names the importing file's parent, stopping at
 * the first complete result. Each attempt walks the split name parts from a start directory. The
 * last part matches an exact child, a package entry from the node module finder, or the name plus
 * one of the precomputed suffix-extension endings.
 */
package com.obriro.javascript.psi.js.scope.impl;

import com.obriro.javascript.framework.nodejs.JsNodeModuleFinder;
import com.obriro.javascript.psi.js.impl.resolve.JsResolveUtil;
import com.obriro.javascript.psi.js.scope.JsModuleFileReferenceResolver;
import com.obriro.javascript.psi.js.scope.JsModuleFileReferenceResolver.Result;
import com.obriro.javascript.psi.js.scope.JsModuleReferenceResolver;
import com.obriro.javascript.psi.js.scope.JsModuleResolveContext;
import com.obriro.javascript.util.JsUtil;
import com.intellij.injected.editor.VirtualFileWindow;
import com.intellij.openapi.fileEditor.FileDocumentManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.io.FileUtil;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.util.ObjectUtils;
import com.intellij.util.containers.ContainerUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Objects;

import kotlin.text.StringsKt;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class JsModuleReferenceResolverImpl implements JsModuleReferenceResolver {
    @NotNull
    private final Project project;
    @NotNull
    private final JsModuleResolveContext moduleResolveContext;
    @NotNull
    private final String[] extensions;
    /**
     * Candidate endings tried in order after a bare name; built once in the constructor and read
     * through getSuffixExtensions.
     */
    @NotNull
    private final String[] suffixExtensions;

    public JsModuleReferenceResolverImpl(@NotNull JsModuleResolveContext moduleResolveContext, @NotNull String[] extensions, @NotNull Project project) {
        this.project = project;
        this.moduleResolveContext = moduleResolveContext;
        this.extensions = extensions;
        // With no suffixes the extensions array itself is reused, so lookup is plain name plus
        // extension.
        if (this.moduleResolveContext.getSuffixes().isEmpty()) {
            this.suffixExtensions = this.extensions;
        }
        else {
            // Each extension gets its suffixed forms first and then the plain form, e.g.
            // extensions [".js", ".ts"] with suffixes [".ios"] give [".ios.js", ".js", ".ios.ts",
            // ".ts"], so a suffixed file wins over the plain one.
            List<String> mutableList = new ArrayList();
            for (String extension : this.extensions) {
                for (String moduleSuffix : this.moduleResolveContext.getSuffixes()) {
                    // An empty suffix is skipped because the plain extension is added after the
                    // inner loop anyway, which would otherwise appear twice.
                    if (!moduleSuffix.isEmpty()) {
                        mutableList.add(moduleSuffix + extension);
                    }
                }
                mutableList.add(extension);
            }
            this.suffixExtensions = mutableList.toArray(String[]::new);
        }
    }

    @Override
    @NotNull
    public final JsModuleFileReferenceResolver.Result resolveModule(@NotNull String moduleName, @NotNull VirtualFile virtualFile) {
        return this.resolveModule(moduleName, PathPart.splitModuleName(moduleName), virtualFile);
    }

    private Result resolveModule(String moduleName, PathPart[] pathParts, VirtualFile virtualFile) {
        Result result = Result.EMPTY;

        // Path mappings apply only to non-relative names; an incomplete mapping result is kept as
        // the fallback returned at the end.
        if (!JsResolveUtil.isModulePathRelative(moduleName)) {
            Result res = Result.EMPTY;
            Collection<String> compilerOptionsPaths = moduleResolveContext.getCompilerOptionsPaths(moduleName);
            if (!compilerOptionsPaths.isEmpty()) {
                res = resolveModule(moduleName, compilerOptionsPaths);
            }
            if (res.isCompleteResolve()) {
                return res;
            }
            result = res;
        }
        Collection<VirtualFile> moduleDirectories = getModuleDirectories(moduleName, virtualFile);
        PathPart[] modulePathParts = PathPart.splitModuleName(moduleName);
        // Only a complete result from a module directory is returned; incomplete ones here are
        // dropped, not used as fallback.
        for (VirtualFile moduleDirectory : moduleDirectories) {
            Result res = doResolveModule(moduleName, modulePathParts, moduleDirectory);
            if (res.isCompleteResolve()) {
                return res;
            }
        }

        if (JsResolveUtil.isModuleNameRelative(moduleName)) {
            // For an injected fragment the host document's file is used, so its parent is the real
            // directory on disk.
            VirtualFile delegate = virtualFile instanceof VirtualFileWindow virtualFileWindow ? FileDocumentManager.getInstance().getFile(virtualFileWindow.getDocumentWindow().getDelegate()) : virtualFile;
            VirtualFile delegateParent = delegate.getParent();
            // A file with no parent ends the lookup with EMPTY, even if the path mappings produced
            // an incomplete result.
            if (delegateParent == null) {
                return Result.EMPTY;
            }
            delegate = delegateParent;
            Result res = doResolveModule(moduleName, pathParts, delegate);
            if (res.isCompleteResolve()) {
                return res;
            }
        }
        return result;
    }

    @NotNull
    protected Collection<VirtualFile> getModuleDirectories(@NotNull String moduleName, @NotNull VirtualFile virtualFile) {
        JsModuleDirectoryResolver moduleDirectoryResolver = this.moduleResolveContext.getModuleDirectoryResolver();
        return moduleDirectoryResolver.resolve(moduleName, virtualFile, this.project);
    }

    @NotNull
    protected final Result doResolveModule(@NotNull String moduleName, @NotNull PathPart[] pathParts, @NotNull VirtualFile moduleDirectory) {
        // Node-modules mode walks recursively, which accepts names ending in "/" and descends into
        // package directories through the node module finder.
        if (!this.moduleResolveContext.isNodeModules()) {
            return this.doResolveModule(moduleName, pathParts, moduleDirectory, false);
        }
        else {
            return this.doResolveModuleRelative(moduleName, pathParts, moduleDirectory);
        }
    }

    private Result doResolveModule(String moduleName, PathPart[] pathParts, VirtualFile moduleDirectory, boolean isRecursive) {
        // Outside recursive mode a name ending in "/" cannot name a file, so nothing is resolved.
        if (StringsKt.endsWith(moduleName, "/", false) && !isRecursive) {
            return Result.EMPTY;
        }
        else {
            List<VirtualFile> result = new ArrayList();
            VirtualFile virtualFile = moduleDirectory;
            int index = 0;
            int partCount = pathParts.length;
            for (int j = 0; j < partCount; j += 1) {
                PathPart pathPart = pathParts[j];
                int currentIndex = index++;
                String moduleNameSubstring = pathPart.getModuleNameSubstring();
                boolean isLast = currentIndex == pathParts.length - 1;
                // In recursive mode a trailing "/" makes the last part a directory step instead of
                // a file lookup.
                if (isLast && (!StringsKt.endsWith(moduleName, "/", false) || !isRecursive)) {
                    // A null here means the last part matched nothing; the loop then ends and the
                    // final result is incomplete because that part added no file.
                    Result res = this.doResolveModule(moduleNameSubstring, virtualFile, result, isRecursive);
                    if (res != null) {
                        return res;
                    }
                }
                else {
                    VirtualFile file = tryGetChild(virtualFile, moduleNameSubstring);
                    if (file == null) {
                        // A missing intermediate part stops the walk and returns the files found
                        // so far as incomplete.
                        return new Result(result, false);
                    }
                    VirtualFile next = file;
                    // Only reached when the last part is walked as a directory: a package
                    // directory is replaced by its entry file.
                    if (isLast && file.isDirectory()) {
                        next = resolveModule(file);
                    }
                    if (next == null) {
                        // With no usable entry the directory itself completes the resolve.
                        if (file.isDirectory()) {
                            return this.appendAndCreateResult(result, file);
                        }
                        return new Result(result, false);
                    }
                    virtualFile = next;
                    result.add(next);
                }
            }
            // Complete only when every part added one file, e.g. parts "lib" and "util" giving
            // [D/lib, D/lib/util.js] from directory D.
            return new Result(result, result.size() == pathParts.length);
        }
    }

    /**
     * Returns the finder's entry only if the name hook accepts it; the default hook accepts every
     * name.
     */
    private VirtualFile resolveModule(VirtualFile moduleDirectory) {
        JsNodeModuleFinder nodeModuleFinder = moduleResolveContext.getNodeModuleFinder();
        VirtualFile nodeModule = nodeModuleFinder.findNodeModule(moduleDirectory);
        if (nodeModule != null) {
            String moduleName = nodeModule.getName();
            if (shouldResolveModuleAsFile(moduleName)) {
                return nodeModule;
            }
        }
        return null;
    }

    @Nullable
    protected Result doResolveModule(@NotNull String moduleName, @NotNull VirtualFile virtualFile, @NotNull List<VirtualFile> result, boolean isRecursive) {
        // The exact child name is tried before extension endings, and the first non-null result is
        // used.
        return ObjectUtils.coalesce(this.doResolveModuleAbsolute(moduleName, virtualFile, result, isRecursive), this.doResolveModuleRelative(moduleName, result, virtualFile));
    }

    private Result doResolveModuleRelative(String moduleName, PathPart[] pathParts, VirtualFile moduleDirectory) {
        boolean flag = false;
        PathPart[] pathParts1 = flag ? PathPart.splitModuleName(moduleName) : pathParts;
        // Runs the recursive walk with the parts already split by the caller.
        Result result = this.doResolveModule(moduleName, pathParts1, moduleDirectory, true);
        if (!result.isEmpty() && flag) {
            List<VirtualFile> res = new ArrayList();
            for (VirtualFile virtualFile : result.getAll()) {
                if (res.isEmpty()) {
                    res.add(virtualFile);
                }
                res.add(virtualFile);
            }
            return new Result(res, result.isCompleteResolve());
        }
        return result;
    }

    @Nullable
    protected final Result doResolveModuleAbsolute(@NotNull String moduleName, @NotNull VirtualFile virtualFile, @NotNull List<VirtualFile> result, boolean isRecursive) {
        // In non-recursive mode a directory child yields null, so extension lookup can still find
        // a file such as "lib.js" beside a directory "lib".
        if (this.shouldResolveModuleAsFile(moduleName)) {
            VirtualFile child = this.tryGetChild(virtualFile, moduleName);
            if (child != null) {
                if (isRecursive && child.isDirectory()) {
                    VirtualFile moduleFile = this.resolveModule(child);
                    if (moduleFile != null) {
                        return this.appendAndCreateResult(result, moduleFile);
                    }
                }
                if (!child.isDirectory()) {
                    return this.appendAndCreateResult(result, child);
                }
            }
        }
        return null;
    }

    @Nullable
    protected final Result doResolveModuleRelative(@NotNull String moduleName, @NotNull List<VirtualFile> result, @NotNull VirtualFile virtualFile) {
        // Appends each suffix-extension ending to the name, e.g. "util" with [".js"] looks for
        // "util.js".
        VirtualFile moduleWithExtension = this.appendExtensions(virtualFile, moduleName);
        if (moduleWithExtension != null) {
            return this.appendAndCreateResult(result, moduleWithExtension);
        }
        // A name that already ends like a JS file is retried without its extension, e.g. "foo.js"
        // can resolve to "foo.ts"; here a directory is not accepted.
        if (JsUtil.isJsFile(moduleName)) {
            String nameWithoutExtension = FileUtil.getNameWithoutExtension(moduleName);
            VirtualFile moduleWithoutExtensionFile = this.appendExtensions(virtualFile, nameWithoutExtension);
            if (moduleWithoutExtensionFile != null && !moduleWithoutExtensionFile.isDirectory()) {
                return this.appendAndCreateResult(result, moduleWithoutExtensionFile);
            }
        }
        return null;
    }

    private VirtualFile appendExtensions(VirtualFile virtualFile, String moduleName) {
        for (String suffixExtension : this.getSuffixExtensions()) {
            // Candidates that are empty or contain a slash, backslash, colon, wildcard, quote,
            // angle bracket, pipe or control character are skipped before asking the directory.
            if (!(moduleName + suffixExtension).isEmpty() && !(moduleName + suffixExtension).matches("(?s).*[/\\\\:*?\"<>|\\x00-\\x1f].*")) {
                VirtualFile child = virtualFile.findChild(moduleName + suffixExtension);
                if (child != null) {
                    return child;
                }
            }
        }
        return null;
    }

    private Result appendAndCreateResult(List<VirtualFile> virtualFiles, VirtualFile virtualFile) {
        // Adds to the caller's list and marks the resolve complete; later steps see the same list.
        virtualFiles.add(virtualFile);
        return new Result(virtualFiles, true);
    }

    // "." and "" stay in the same directory, ".." goes to the parent
    private VirtualFile tryGetChild(VirtualFile virtualFile, String childName) {
        if (!StringUtil.equals(childName, ".") && !childName.isEmpty()) {
            return StringUtil.equals(childName, "..") ? virtualFile.getParent() : virtualFile.findChild(childName);
        }
        return virtualFile;
    }

    /**
     * Overridable filter for names found as exact children or package entries.
     */
    protected boolean shouldResolveModuleAsFile(@NotNull String moduleName) {
        return true;
    }

    private Result resolveModule(String moduleName, Collection<String> compilerOptionsPaths) {
        Result result = Result.EMPTY;
        VirtualFile configFileDirectory = this.moduleResolveContext.getConfigFileDirectory();
        // Without a config file directory no mapping can be resolved, so EMPTY is returned.
        if (configFileDirectory != null) {
            for (String path : compilerOptionsPaths) {
                Result res = resolveModule(moduleName, path, configFileDirectory);
                if (res.isCompleteResolve()) {
                    return res;
                }
                // Only a strictly larger result replaces the best so far, so among equal sizes the
                // earlier mapping is kept.
                if (res.size() > result.size()) {
                    result = res;
                }
            }
        }
        return result;
    }

    // Matches the files resolved for the mapped path against the module name parts, starting from the end
    private Result resolveModule(String moduleName, String path, @NotNull VirtualFile configFileDirectory) {
        PathPart[] pathParts = PathPart.splitModuleName(path);
        Result result = this.doResolveModule(path, pathParts, configFileDirectory);
        // Padding with nulls up to the number of mapped parts lets the reversed list line up with
        // the name parts counted from the end.
        List<VirtualFile> reversedResult = ContainerUtil.reverse(ContainerUtil.append(result, new VirtualFile[Math.max(pathParts.length - result.size(), 0)]));
        PathPart[] reversedSplitModuleName = ContainerUtil.reverse(Arrays.asList(PathPart.splitModuleName(moduleName))).toArray(new PathPart[0]);
        List<VirtualFile> reversedVirtualFiles = new ArrayList();
        VirtualFile virtualFile = null;
        boolean isValid = true;
        int index = 0;
        for (int length = reversedSplitModuleName.length; index < length; index += 1) {
            PathPart pathPart = reversedSplitModuleName[index];
            if (isValid && index < pathParts.length) {
                virtualFile = reversedResult.get(index);
                // The last part (index 0) is not name-checked because the resolved file may carry
                // an extension; other parts must match the file's name, or matching stops.
                if (index != 0 && virtualFile != null && !Objects.equals(virtualFile.getName(), pathPart.getModuleNameSubstring())) {
                    isValid = false;
                }
            }
            // After a mismatch, or beyond the mapped parts, the file last taken is appended again
            // rather than a new one.
            reversedVirtualFiles.add(virtualFile);
        }
        // Padding nulls are dropped, and completeness is taken from the walk of the mapped path,
        // not from the name match.
        List<VirtualFile> virtualFiles = ContainerUtil.filter(ContainerUtil.reverse(reversedVirtualFiles), Objects::nonNull);
        return new Result(virtualFiles, result.isCompleteResolve());
    }


    @NotNull
    public String[] getSuffixExtensions() {
        // Returns the internal array itself, so changes by a caller affect later lookups.
        return this.suffixExtensions;
    }
}
