/*
 * parse lexes the package.json text token by token rather than building a JSON tree, and keeps
 * only the string values of two top-level keys. The instance methods then derive a type entry
 * point from those values. getTypes prefers the explicit types value; otherwise it looks for a
 * declaration file next to the main path, or an index declaration file in the package directory.
 * doGetMain and withTypes are built on getTypes. The nested builder collects the values during
 * parsing.
 */
package com.obriro.javascript.framework.nodejs;

import com.obriro.javascript.util.TsUtil;
import com.intellij.json.JsonElementTypes;
import com.intellij.json.JsonLexer;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.fileEditor.impl.LoadTextUtil;
import com.intellij.openapi.fileEditor.FileDocumentManager;
import com.intellij.openapi.util.io.FileUtil;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.TokenType;
import com.intellij.psi.tree.IElementType;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Holds the main and types entries of a package.json, read by parse from its top-level object.
 */
public final class PackageJsonFileContent {
	private final VirtualFile packageJsonFile;
	private final String main;
	private final String types;

	public static @NotNull PackageJsonFileContent parse(@NotNull VirtualFile virtualFile) {
		// An open, cached document is read in preference to disk, so unsaved edits are seen.
		return parse(virtualFile, FileDocumentManager.getInstance().getCachedDocument(virtualFile));
	}

	private static @NotNull PackageJsonFileContent parse(@NotNull VirtualFile virtualFile,
			@Nullable Document document) {
		PackageJsonFileContentBuilder builder = PackageJsonFileContent.builder().packageJsonFile(virtualFile);
		CharSequence text = document != null ? document.getCharsSequence() : LoadTextUtil.loadText(virtualFile);
		// Only string values of the top-level object's "main" and "types" keys are read.
		JsonLexer lexer = new JsonLexer();
		// depth counts both braces and brackets, so only tokens directly inside the outermost
		// container are looked at; strings inside nested objects or arrays sit at depth 2 or more.
		int depth = 0;
		String key = null;
		IElementType previous = null;
		for (lexer.start(text); lexer.getTokenType() != null; lexer.advance()) {
			IElementType type = lexer.getTokenType();
			if (type == TokenType.WHITE_SPACE || JsonElementTypes.COMMENTS.contains(type)) {
				continue;
			}
			if (type == JsonElementTypes.L_CURLY || type == JsonElementTypes.L_BRACKET) {
				depth++;
			} else if (type == JsonElementTypes.R_CURLY || type == JsonElementTypes.R_BRACKET) {
				depth--;
			} else if (depth == 1 && type == JsonElementTypes.STRING) {
				String value = StringUtil.unquoteString(lexer.getTokenText());
				// A string not preceded by a colon is a key. For {"main": "lib/a.js", "x":
				// {"main": "b"}} only "lib/a.js" is stored. Non-string values such as numbers are
				// skipped, and a repeated key overwrites the earlier value.
				if (previous != JsonElementTypes.COLON) {
					key = value;
				} else if ("main".equals(key)) {
					builder.main(value);
				} else if ("types".equals(key)) {
					builder.types(value);
				}
			}
			// previous tracks every token that is not whitespace or a comment, braces included, so
			// the colon check sees the token right before the string.
			previous = type;
		}
		return builder.build();
	}

	@Nullable
	public String doGetMain() {
		// A types entry, whether given or derived, wins over main.
		@Nullable String types = getTypes();
		if (!StringUtil.isEmptyOrSpaces(types)) {
			return types;
		}
		return this.main;
	}

	@Nullable
	public String getTypes() {
		if (!StringUtil.isEmptyOrSpaces(this.types)) {
			return this.types;
		} else {
			VirtualFile parent = this.packageJsonFile.getParent();
			if (parent == null) {
				return null;
			} else {
				// With main "dist/app.js", the extension is dropped and "dist/app" plus each
				// declaration extension is looked up relative to the package directory. The first
				// one that exists is returned as that relative path.
				String main = getMain();
				if (main != null) {
					if (TsUtil.isTsFile(main)) {
						return main;
					}
					String nameWithoutExtension = FileUtil.getNameWithoutExtension(main);
					nameWithoutExtension = StringUtil.trimStart(nameWithoutExtension, "./");
					String types = appendTsTypeDeclarationFileExtensions(parent, nameWithoutExtension);
					// When the name is already index, a miss returns null here rather than
					// repeating the same index lookup below.
					if (types != null || nameWithoutExtension.equals("index")) {
						return types;
					}
				}
				// Reached when main is null, or when no declaration file matches it.
				return appendTsTypeDeclarationFileExtensions(parent, "index");
			}
		}
	}

	/**
	 * Also true for derived types, not just an explicit types key, because it goes through
	 * getTypes.
	 */
	public boolean withTypes() {
		return !StringUtil.isEmptyOrSpaces(getTypes());
	}

	@Nullable
	private static String appendTsTypeDeclarationFileExtensions(@NotNull VirtualFile directory,
			@NotNull String fileNameWithoutExtension) {
		// Extensions are tried in array order, and the relative path string is returned, not the
		// file.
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

	/**
	 * Fields stay null until set; build passes them unchanged to the constructor.
	 */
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
