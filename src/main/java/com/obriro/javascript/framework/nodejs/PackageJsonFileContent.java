package com.obriro.javascript.framework.nodejs;

import com.obriro.javascript.util.TsUtil;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.fileEditor.FileDocumentManager;
import com.intellij.openapi.util.io.FileUtil;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vfs.VirtualFile;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Holds the main and types entries of a package.json; parse fills only the file, leaving main and
 * types null.
 */
public final class PackageJsonFileContent {
	private final VirtualFile packageJsonFile;
	private final String main;
	private final String types;

	public static @NotNull PackageJsonFileContent parse(@NotNull VirtualFile virtualFile) {
		return parse(virtualFile, FileDocumentManager.getInstance().getCachedDocument(virtualFile));
	}

	private static @NotNull PackageJsonFileContent parse(@NotNull VirtualFile virtualFile,
			@Nullable Document document) {
		return PackageJsonFileContent.builder().packageJsonFile(virtualFile).build();
	}

	/**
	 * Declared types win over main; main is the fallback only when no types can be found.
	 */
	@Nullable
	public String doGetMain() {
		@Nullable String types = getTypes();
		if (!StringUtil.isEmptyOrSpaces(types)) {
			return types;
		}
		return this.main;
	}

	@Nullable
	public String getTypes() {
		// Without an explicit types entry, a declaration file is looked for next to package.json:
		// first one named after main, then an index one.
		if (!StringUtil.isEmptyOrSpaces(this.types)) {
			return this.types;
		} else {
			VirtualFile parent = this.packageJsonFile.getParent();
			if (parent == null) {
				return null;
			} else {
				String main = getMain();
				if (main != null) {
					// A main that already points to a TypeScript file serves as its own types.
					if (TsUtil.isTsFile(main)) {
						return main;
					}
					String nameWithoutExtension = FileUtil.getNameWithoutExtension(main);
					nameWithoutExtension = StringUtil.trimStart(nameWithoutExtension, "./");
					String types = appendTsTypeDeclarationFileExtensions(parent, nameWithoutExtension);
					// When main is itself named index, the index fallback below would repeat the
					// same search, so its result is returned directly.
					if (types != null || nameWithoutExtension.equals("index")) {
						return types;
					}
				}
				return appendTsTypeDeclarationFileExtensions(parent, "index");
			}
		}
	}

	public boolean withTypes() {
		return !StringUtil.isEmptyOrSpaces(getTypes());
	}

	@Nullable
	private static String appendTsTypeDeclarationFileExtensions(@NotNull VirtualFile directory,
			@NotNull String fileNameWithoutExtension) {
		// Extensions are tried in order; the returned value is the relative path, not the file.
		for (String extension : TsUtil.TS_TYPE_DECLARATION_FILE_EXTENSIONS) {
			String path = fileNameWithoutExtension + extension;
			if (directory.findFileByRelativePath(path) != null) {
				return path;
			}
		}
		return null;
	}

	PackageJsonFileContent(VirtualFile packageJsonFile, String main, String types) {
		this.packageJsonFile = packageJsonFile;
		this.main = main;
		this.types = types;
	}

	public static PackageJsonFileContentBuilder builder() {
		return new PackageJsonFileContentBuilder();
	}

	public String getMain() {
		return this.main;
	}

	public static class PackageJsonFileContentBuilder {
		private VirtualFile packageJsonFile;

		private String main;

		private String types;

		PackageJsonFileContentBuilder() {
		}

		public PackageJsonFileContentBuilder packageJsonFile(VirtualFile packageJsonFile) {
			this.packageJsonFile = packageJsonFile;
			return this;
		}

		public PackageJsonFileContentBuilder main(String main) {
			this.main = main;
			return this;
		}

		public PackageJsonFileContentBuilder types(String types) {
			this.types = types;
			return this;
		}

		public PackageJsonFileContent build() {
			return new PackageJsonFileContent(this.packageJsonFile, this.main, this.types);
		}

		@Override
		public String toString() {
			return "PackageJsonFileContent.PackageJsonFileContentBuilder(packageJsonFile=" + this.packageJsonFile
					+ ", main=" + this.main + ", types=" + this.types + ")";
		}
	}
}
