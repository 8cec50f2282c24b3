/*
 * Adds package.json handling to the TypeScript module lookup. A directory's package.json entry
 * point is tried before the index fallback. The entry used is any types value, or a main whose
 * extension is unknown or a TypeScript one.
 */
package com.obriro.javascript.framework.nodejs;

import com.obriro.javascript.psi.js.impl.resolve.JsResolveUtil;
import com.obriro.javascript.util.TsUtil;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.util.ArrayUtil;
import com.intellij.util.ObjectUtils;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class TsNodeModuleFinder extends JsNodeModuleFinder {
	public TsNodeModuleFinder(@NotNull String[] extensionsWithDot) {
		super(extensionsWithDot);
	}

	@Override
	@Nullable
	public VirtualFile findNodeModule(@NotNull VirtualFile containingDirectory, boolean checkPackageJson,
			@Nullable VirtualFile originalDirectory) {
		// Defaulting here keeps the same originalDirectory through the nested calls.
		originalDirectory = ObjectUtils.chooseNotNull(originalDirectory, containingDirectory);
		if (checkPackageJson) {
			VirtualFile packageJsonFile = containingDirectory.findChild("package.json");
			if (packageJsonFile != null) {
				PackageJsonFileContent parsedContent = PackageJsonFileContent.parse(packageJsonFile);
				String main = getPackageJsonMain(parsedContent, packageJsonFile);
				if (main != null) {
					// Trailing slashes are trimmed because the base lookup returns null for names
					// ending in '/'; "lib/" becomes "lib".
					main = StringUtil.trimEnd(main, '/');
					// The extension-free variants are tried first, then the exact main path.
					for (String nameWithoutExtension : TsUtil.getNamesWithoutExtension(main)) {
						VirtualFile declarationFile = findNodeModule(containingDirectory, nameWithoutExtension, true,
								originalDirectory);
						if (declarationFile != null) {
							return declarationFile;
						}
					}
					VirtualFile exactFile = findNodeModule(containingDirectory, main, true, originalDirectory);
					if (exactFile != null) {
						return exactFile;
					}
				}
			}
		}
		// Also reached when checkPackageJson is false, as in the base class's recursion into a
		// matched directory.
		return findIndexNodeModule(containingDirectory, originalDirectory);
	}

	@Override
	protected String getPackageJsonMain(@NotNull PackageJsonFileContent packageJsonFileContent,
			@NotNull VirtualFile packageJsonFile) {
		if (packageJsonFileContent.withTypes()) {
			return packageJsonFileContent.doGetMain();
		}
		String main = packageJsonFileContent.doGetMain();
		if (main != null) {
			String extension = TsUtil.findExtension(main, JsResolveUtil.JS_TS_FILE_EXTENSIONS);
			// A main whose extension is in JS_TS_FILE_EXTENSIONS but not in TS_FILE_EXTENSIONS
			// gives null, so the caller falls back to index.
			if (extension == null || ArrayUtil.contains(extension, TsUtil.TS_FILE_EXTENSIONS)) {
				return main;
			}
		}
		return null;
	}
}
