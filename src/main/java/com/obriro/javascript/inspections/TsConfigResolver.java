/*
 * Finds the tsconfig.json closest to a source file by walking up its directories, parses it as
 * JSON through the PSI, and builds a TsConfig from its compilerOptions. Extends chains are
 * followed recursively first, and the base config's values become defaults that this file's lib,
 * target and noLib override. A visited set and a depth counter are shared along one chain. When a
 * link would revisit a file or go too deep, that link returns null, and the file that extends it
 * is built as if it had no base. Extends paths starting with "." or "/" are resolved beside the
 * config; any other path is looked up under node_modules directories.
 */
package com.obriro.javascript.inspections;

import com.intellij.json.psi.JsonArray;
import com.intellij.json.psi.JsonBooleanLiteral;
import com.intellij.json.psi.JsonFile;
import com.intellij.json.psi.JsonObject;
import com.intellij.json.psi.JsonProperty;
import com.intellij.json.psi.JsonStringLiteral;
import com.intellij.json.psi.JsonValue;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;

import java.util.HashSet;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Resolves the nearest applicable tsconfig.json subset for an analyzed file.
 */
public final class TsConfigResolver {
  /**
   * Root config is depth 0 and depth above this is refused, so a chain reads at most 21 files.
   */
  private static final int MAX_EXTENDS_DEPTH = 20;

  private TsConfigResolver() {
  }

  @Nullable
  public static TsConfig findConfig(@NotNull PsiFile sourceFile) {
    VirtualFile virtualFile = sourceFile.getVirtualFile();
    if (virtualFile == null) {
      return null;
    }

    VirtualFile config = findNearestTsConfig(virtualFile);
    if (config == null) {
      return null;
    }
    // A fresh visited set per lookup keeps cycle detection limited to this one chain.
    return readConfig(sourceFile.getManager(), config, new HashSet<>(), 0);
  }

  @Nullable
  private static VirtualFile findNearestTsConfig(@NotNull VirtualFile file) {
    // A directory argument is searched itself; a file starts at its parent directory.
    VirtualFile directory = file.isDirectory() ? file : file.getParent();
    while (directory != null) {
      VirtualFile child = directory.findChild("tsconfig.json");
      // A directory named tsconfig.json is skipped and the search moves on to the parent.
      if (child != null && !child.isDirectory()) {
        return child;
      }
      directory = directory.getParent();
    }
    return null;
  }

  @Nullable
  private static TsConfig readConfig(@NotNull PsiManager psiManager,
                                     @NotNull VirtualFile configFile,
                                     @NotNull Set<VirtualFile> visited,
                                     int depth) {
    // Set.add returns false for a file already read, so a loop such as a extends b extends a stops
    // when b tries to read a again.
    if (depth > MAX_EXTENDS_DEPTH || !visited.add(configFile)) {
      return null;
    }

    PsiFile psiFile = psiManager.findFile(configFile);
    // For the root file a non-JSON or unreadable config makes findConfig return null; for a base
    // file the extending config simply gets no inherited values.
    if (!(psiFile instanceof JsonFile jsonFile)) {
      return null;
    }

    JsonValue value = jsonFile.getTopLevelValue();
    if (!(value instanceof JsonObject root)) {
      return null;
    }

    TsConfig extendedConfig = readExtendedConfig(psiManager, configFile, root, visited, depth);
    // Without a base, defaults are no lib option, target "es5" and noLib false.
    Set<String> explicitLibraries = extendedConfig != null ? copyNullable(extendedConfig.getExplicitLibraries()) : null;
    String target = extendedConfig != null ? extendedConfig.getTarget() : "es5";
    boolean noLib = extendedConfig != null && extendedConfig.isNoLib();

    JsonProperty compilerOptionsProperty = root.findProperty("compilerOptions");
    JsonValue compilerOptionsValue = compilerOptionsProperty != null ? compilerOptionsProperty.getValue() : null;
    if (compilerOptionsValue instanceof JsonObject compilerOptions) {
      JsonProperty libProperty = compilerOptions.findProperty("lib");
      // A present lib property replaces the inherited list rather than merging with it.
      if (libProperty != null) {
        explicitLibraries = readStringArray(libProperty.getValue());
      }

      // A target that is not a JSON string is ignored and the inherited value stays.
      String targetValue = readStringProperty(compilerOptions, "target");
      if (targetValue != null) {
        target = targetValue;
      }

      Boolean noLibValue = readBooleanProperty(compilerOptions, "noLib");
      if (noLibValue != null) {
        noLib = noLibValue;
      }
    }

    // TsConfig normalizes the target, so values like "ES2020" reach callers lower-cased.
    return new TsConfig(explicitLibraries, target, noLib);
  }

  @Nullable
  private static TsConfig readExtendedConfig(@NotNull PsiManager psiManager,
                                             @NotNull VirtualFile configFile,
                                             @NotNull JsonObject root,
                                             @NotNull Set<VirtualFile> visited,
                                             int depth) {
    String extendsPath = readStringProperty(root, "extends");
    // A missing, non-string or whitespace-only extends value counts as no base.
    if (extendsPath == null || extendsPath.trim().isEmpty()) {
      return null;
    }

    VirtualFile extendedFile = resolveExtendedConfig(configFile, extendsPath.trim());
    if (extendedFile == null) {
      return null;
    }
    // Shares the visited set and increases depth so the limits apply across the whole chain.
    return readConfig(psiManager, extendedFile, visited, depth + 1);
  }

  @Nullable
  private static VirtualFile resolveExtendedConfig(@NotNull VirtualFile currentConfig, @NotNull String extendsPath) {
    VirtualFile currentDirectory = currentConfig.getParent();
    if (currentDirectory == null) {
      return null;
    }

    // Paths such as "./base" or "../shared/tsconfig" are resolved from the current config's
    // directory only, with no node_modules search.
    if (extendsPath.startsWith(".") || extendsPath.startsWith("/")) {
      return resolveFile(currentDirectory, extendsPath);
    }

    // A package path is tried in the node_modules of the config's own directory first, then in
    // each ancestor's, and the nearest match wins.
    VirtualFile directory = currentDirectory;
    while (directory != null) {
      VirtualFile nodeModules = directory.findChild("node_modules");
      if (nodeModules != null && nodeModules.isDirectory()) {
        VirtualFile packageConfig = resolveFile(nodeModules, extendsPath);
        if (packageConfig != null) {
          return packageConfig;
        }
      }
      directory = directory.getParent();
    }
    return null;
  }

  @Nullable
  private static VirtualFile resolveFile(@NotNull VirtualFile baseDirectory, @NotNull String relativePath) {
    String normalized = relativePath;
    // Removes leading "./" segments; "../" segments are left for findFileByRelativePath to handle.
    while (normalized.startsWith("./")) {
      normalized = normalized.substring(2);
    }

    VirtualFile resolved = baseDirectory.findFileByRelativePath(normalized);
    // Retries an extension-less path with ".json", so "./base" can match base.json.
    if (resolved == null && !normalized.endsWith(".json")) {
      resolved = baseDirectory.findFileByRelativePath(normalized + ".json");
    }

    // A path that names a directory, such as a package folder, resolves to its tsconfig.json, or
    // failing that its index.json.
    if (resolved != null && resolved.isDirectory()) {
      VirtualFile packageConfig = resolved.findChild("tsconfig.json");
      if (packageConfig != null) {
        return packageConfig;
      }
      VirtualFile index = resolved.findChild("index.json");
      if (index != null) {
        return index;
      }
    }

    // A directory with neither file gives null instead of being returned.
    return resolved != null && !resolved.isDirectory() ? resolved : null;
  }

  @Nullable
  private static Set<String> readStringArray(@Nullable JsonValue value) {
    if (!(value instanceof JsonArray array)) {
      // A lib value that is not an array counts as an explicit empty list.
      return new HashSet<>();
    }

    Set<String> result = new HashSet<>();
    for (JsonValue item : array.getValueList()) {
      if (!(item instanceof JsonStringLiteral literal)) {
        continue;
      }
      String text = literal.getValue();
      // Blank entries are dropped and names normalized, so "lib.es2015.d.ts" is stored as
      // "es2015".
      if (text != null && !text.trim().isEmpty()) {
        result.add(TsConfig.normalizeLibraryName(text));
      }
    }
    return result;
  }

  @Nullable
  private static String readStringProperty(@NotNull JsonObject object, @NotNull String name) {
    JsonProperty property = object.findProperty(name);
    JsonValue value = property != null ? property.getValue() : null;
    if (!(value instanceof JsonStringLiteral literal)) {
      return null;
    }
    return literal.getValue();
  }

  @Nullable
  private static Boolean readBooleanProperty(@NotNull JsonObject object, @NotNull String name) {
    JsonProperty property = object.findProperty(name);
    JsonValue value = property != null ? property.getValue() : null;
    // A noLib value that is not a JSON boolean is ignored and the inherited setting stays.
    if (!(value instanceof JsonBooleanLiteral literal)) {
      return null;
    }
    return literal.getValue();
  }

  @Nullable
  private static Set<String> copyNullable(@Nullable Set<String> source) {
    return source == null ? null : new HashSet<>(source);
  }
}
