/*
 * Resolves a module name to a file under a base directory. It tries an exact file first, then the
 * name plus each configured extension, then an index file inside a matching directory. create
 * picks the TypeScript subclass for TS elements, and that subclass overrides the directory lookup
 * to read package.json first. The two findNodeModule overloads call each other: a directory match
 * recurses into the directory overload with package.json checking off, which ends in the index
 * lookup.
 */
package com.obriro.javascript.framework.nodejs;

import com.obriro.javascript.framework.nodejs.util.JsNodeModulesUtil;
import com.obriro.javascript.psi.JsPsiUtil;
import com.obriro.javascript.util.JsUtil;
import com.intellij.openapi.util.io.FileUtil;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiElement;
import com.intellij.util.ObjectUtils;

import java.util.Arrays;
import java.util.Optional;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class JsNodeModuleFinder {
	@NotNull
	public static JsNodeModuleFinder create(@NotNull PsiElement element, @NotNull String[] extensions) {
		return JsPsiUtil.isTs(element) ? new TsNodeModuleFinder(extensions) : new JsNodeModuleFinder(extensions);
	}

	/**
	 * Extensions are appended to a bare name and tried in array order; the first valid match wins.
	 */
	private final String[] extensions;

	@Nullable
	public VirtualFile findNodeModule(@NotNull VirtualFile containingDirectory) {
		return findNodeModule(containingDirectory, true, null);
	}

	@Nullable
	public VirtualFile findNodeModule(@NotNull VirtualFile containingDirectory, boolean checkPackageJson,
			@Nullable VirtualFile originalDirectory) {
		// This base version ignores checkPackageJson and goes straight to the index lookup. It
		// passes along originalDirectory, or containingDirectory when originalDirectory is null.
		VirtualFile sourcesRootDirectory = ObjectUtils.chooseNotNull(originalDirectory, containingDirectory);
		return findIndexNodeModule(containingDirectory, sourcesRootDirectory);
	}

	@Nullable
	public VirtualFile findNodeModule(@NotNull VirtualFile baseDirectory, @NotNull String name,
			boolean trySourceExtensions,
			@Nullable VirtualFile originalDirectory) {
		// Separators are normalized first so that the split below also works for names with
		// backslashes.
		name = FileUtil.toSystemIndependentName(name);
		int lastIndexOfSlash = name.lastIndexOf('/');
		VirtualFile containingDirectory;
		String nameWithoutDirectory;
		if (lastIndexOfSlash != -1) {
			// A leading or trailing slash, as in "/a" or "a/", returns null instead of doing a
			// lookup.
			if (lastIndexOfSlash == 0 || lastIndexOfSlash == name.length() - 1) {
				return null;
			} else {
				// For "lib/util", the directory is baseDirectory/lib and the name searched in it
				// is "util"; if that directory is missing, the search ends.
				containingDirectory = baseDirectory.findFileByRelativePath(name.substring(0, lastIndexOfSlash));
				if (containingDirectory == null) {
					return null;
				} else {
					nameWithoutDirectory = name.substring(lastIndexOfSlash + 1);
				}
			}
		} else {
			containingDirectory = baseDirectory;
			nameWithoutDirectory = name;
		}
		boolean isDirectory = false;
		VirtualFile exactNamedFile = null;
		if (trySourceExtensions) {
			if (nameWithoutDirectory.equals(".")) {
				exactNamedFile = containingDirectory;
			} else if (nameWithoutDirectory.equals("..")) {
				exactNamedFile = containingDirectory.getParent();
			} else {
				exactNamedFile = containingDirectory.findChild(nameWithoutDirectory);
			}
			if (exactNamedFile != null && exactNamedFile.isValid()) {
				// A directory is not returned directly; it is kept for the index fallback below,
				// used when no extension matches.
				if (exactNamedFile.isDirectory()) {
					isDirectory = true;
				} else if (originalDirectory != null) {
					return exactNamedFile;
				} else {
					return exactNamedFile;
				}
			}
		}
		Optional<VirtualFile> namedFile = Arrays.stream(getExtensions())
				.map(extension -> containingDirectory.findChild(nameWithoutDirectory + extension))
				.filter(JsNodeModulesUtil::isValidFile)
				.findFirst();
		if (namedFile.isPresent()) {
			return namedFile.get();
		} else if (isDirectory) {
			// Recursing with checkPackageJson false goes through the overridable overload, so a
			// subclass can skip package.json here and still reach index.
			return findNodeModule(exactNamedFile, false, originalDirectory);
		} else {
			return null;
		}
	}

	@Nullable
	public VirtualFile findIndexNodeModule(@NotNull VirtualFile containingDirectory,
			@NotNull VirtualFile originalDirectory) {
		// With trySourceExtensions false, a plain "index" is never matched; only index plus one of
		// the extensions counts.
		return findNodeModule(containingDirectory, "index", false, originalDirectory);
	}

	protected String getPackageJsonMain(@NotNull PackageJsonFileContent packageJsonFileContent,
			@NotNull VirtualFile packageJsonFile) {
		// The base finder does no package.json reading; TsNodeModuleFinder overrides this method.
		throw JsUtil.unsupportedOperationException();
	}

	public JsNodeModuleFinder(String[] extensions) {
		this.extensions = extensions;
	}

	public String[] getExtensions() {
		return this.extensions;
	}
}
