/*
 * Loads a tsconfig-style JSON file into an object that answers compiler-option queries, and
 * follows its "extends" chain. getTsConfig finds the nearest config file above a PSI element's
 * file, using the exact file names registered for the tsconfig file type, then caches the loaded
 * result on that config's PSI file. Loading reads this file's compilerOptions, resolves its
 * baseUrl and paths once, and recursively loads each extended config into parentConfigs. Queries
 * for baseUrl and paths walk this config first and then each parent's chain depth-first, and use
 * the first config that defines the option.
 */
package com.obriro.javascript.config;

import com.obriro.javascript.fileTypes.TsConfigJsonFileType;
import com.obriro.javascript.util.JsUtil;
import com.intellij.json.psi.JsonArray;
import com.intellij.json.psi.JsonFile;
import com.intellij.json.psi.JsonObject;
import com.intellij.json.psi.JsonProperty;
import com.intellij.json.psi.JsonStringLiteral;
import com.intellij.json.psi.JsonValue;
import com.intellij.openapi.fileTypes.ExactFileNameMatcher;
import com.intellij.openapi.fileTypes.ex.FileTypeManagerEx;
import com.intellij.openapi.util.RecursionManager;
import com.intellij.openapi.util.UserDataHolderBase;
import com.intellij.openapi.util.io.FileUtil;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;
import com.intellij.psi.impl.source.resolve.reference.impl.providers.FileReference;
import com.intellij.psi.util.CachedValueProvider;
import com.intellij.psi.util.CachedValuesManager;
import com.intellij.psi.util.PsiModificationTracker;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.psi.util.PsiUtilCore;
import com.intellij.util.AstLoadingFilter;
import com.intellij.util.ObjectUtils;
import com.intellij.util.containers.ContainerUtil;

import java.util.Collection;
import java.util.List;
import java.util.stream.Stream;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class TsConfigImpl extends UserDataHolderBase implements TsConfig {

    /**
     * This file's own compilerOptions object, or null when the property is absent or its value is
     * not an object.
     */
    @Nullable
    private final JsonObject compilerOptions;
    @NotNull
    private final VirtualFile configFileDirectory;
    /**
     * This file's baseUrl resolved against its own directory when the config is built; null when
     * this file has no string baseUrl or the path does not resolve.
     */
    @Nullable
    private final VirtualFile compilerOptionsBaseUrlFile;
    /**
     * Entries of this file's own "paths" only; parent entries are never merged in.
     */
    @NotNull
    private final Collection<CompilerOptionsPaths> compilerOptionsPaths;
    /**
     * Configs named by "extends" that resolved to JSON files and loaded; unresolved entries and
     * those skipped by the recursion guard are left out.
     */
    @NotNull
    private final List<TsConfigImpl> parentConfigs;

    /**
     * A "compilerOptions" value that is not an object is treated as absent. The parent configs are
     * loaded eagerly, so the whole "extends" chain is built here; a config already being loaded
     * further down the chain is not loaded again, so a cycle of "extends" ends.
     */
    private TsConfigImpl(@NotNull VirtualFile configFileDirectory, @Nullable JsonObject jsonObject, PsiManager psiManager) {
        JsonProperty jsonProperty = JsUtil.ifNonNullDoElseNull(jsonObject, jo -> jo.findProperty("compilerOptions"));
        this.compilerOptions = ObjectUtils.tryCast(
            JsUtil.ifNonNullDoElseNull(jsonProperty, JsonProperty::getValue),
            JsonObject.class
        );
        this.configFileDirectory = configFileDirectory;
        // Both derived values read compilerOptions, so it must be assigned before them.
        this.compilerOptionsBaseUrlFile = findCompilerOptionsBaseUrlFile(configFileDirectory, this.compilerOptions);
        this.compilerOptionsPaths = getCompilerOptionsPaths(this.compilerOptions);
        this.parentConfigs = loadParentTsConfigFiles(jsonObject, psiManager);
    }

    private static Collection<CompilerOptionsPaths> getCompilerOptionsPaths(@Nullable JsonObject compilerOptions) {
        if (compilerOptions != null) {
            JsonProperty jsonProperty = compilerOptions.findProperty("paths");
            if (jsonProperty != null) {
                JsonValue jsonValue = jsonProperty.getValue();
                if (jsonValue instanceof JsonObject) {
                    JsonObject paths = ((JsonObject) jsonValue);
                    return ContainerUtil.map(paths.getPropertyList(), property -> {
                        Collection<String> values = switch (property.getValue()) {
                            case JsonArray array -> ContainerUtil.mapNotNull(
                                array.getValueList(),
                                item -> JsUtil.ifNonNullDoElseNull(ObjectUtils.tryCast(item, JsonStringLiteral.class), JsonStringLiteral::getValue)
                            );
                            case JsonStringLiteral literal -> List.of(literal.getValue());
                            // A property with no value yet, or with a number, object or other
                            // value, keeps its key but gets no targets.
                            case null, default -> List.of();
                        };

                        return new CompilerOptionsPaths(property.getName(), values);
                    });
                }
            }
        }
        return List.of();
    }

    public static @Nullable TsConfig getTsConfig(@NotNull PsiElement psiElement) {
        // Returns null when the element has no virtual file, when no valid config file is found,
        // or when the config has no PSI file.
        VirtualFile selectedFile = PsiUtilCore.getVirtualFile(psiElement);
        if (selectedFile != null) {
            VirtualFile tsConfigFile = findTsConfigFile(selectedFile);
            if (tsConfigFile != null && tsConfigFile.isValid()) {
                PsiFile psiFile = PsiManager.getInstance(psiElement.getProject()).findFile(tsConfigFile);
                if (psiFile != null) {
                    // The result is cached on the config's PSI file and is recomputed when any PSI
                    // changes, so an edit of a config it extends is seen too.
                    return CachedValuesManager.getCachedValue(psiFile, () -> CachedValueProvider.Result.create(loadTsConfigFile(psiFile), PsiModificationTracker.MODIFICATION_COUNT));
                }
            }
        }

        return null;
    }

    /**
     * The search starts at the file's parent folder and climbs toward the root, so the nearest
     * folder wins. Within one folder, names are tried in the order the associations are listed.
     * When no exact-name matcher is registered, the name list is empty and the result is null.
     */
    public static @Nullable VirtualFile findTsConfigFile(@Nullable VirtualFile virtualFile) {
        if (virtualFile != null && virtualFile.isValid()) {
            List<String> names = ContainerUtil.mapNotNull(
                FileTypeManagerEx.getInstanceEx().getAssociations(TsConfigJsonFileType.INSTANCE),
                matcher -> ObjectUtils.tryCast(matcher, ExactFileNameMatcher.class)
            ).stream().map(ExactFileNameMatcher::getFileName).toList();
            VirtualFile folder = virtualFile.getParent();
            while (folder != null) {
                for (String name : names) {
                    VirtualFile tsConfigFile = folder.findChild(name);
                    if (tsConfigFile != null) {
                        return tsConfigFile;
                    }
                }
                folder = folder.getParent();
            }
        }

        return null;
    }

    /**
     * Returns null for a non-JSON PSI file, or for a file that has no virtual file or parent
     * directory.
     */
    public static @Nullable TsConfigImpl loadTsConfigFile(@NotNull PsiFile psiFile) {
        if (psiFile instanceof JsonFile) {
            JsonFile jsonFile = (JsonFile) psiFile;
            VirtualFile tsConfigFile = jsonFile.getVirtualFile();
            if (tsConfigFile != null) {
                VirtualFile tsConfigDirectory = tsConfigFile.getParent();
                if (tsConfigDirectory != null) {
                    // Tree loading is forced so the top-level object can be read even where AST
                    // loading is otherwise restricted. A file whose top level is not an object
                    // yields a config with no options and no parents.
                    JsonObject jsonObject = AstLoadingFilter.forceAllowTreeLoading(jsonFile, () -> PsiTreeUtil.getChildOfType(jsonFile, JsonObject.class));
                    return new TsConfigImpl(tsConfigDirectory, jsonObject, psiFile.getManager());
                }
            }
        }

        return null;
    }

    /**
     * "extends" may be one string or an array; any other value gives no parents.
     */
    @NotNull
    private static List<TsConfigImpl> loadParentTsConfigFiles(@Nullable JsonObject jsonObject, PsiManager psiManager) {
        JsonProperty propertyOfExtends = jsonObject != null ? jsonObject.findProperty("extends") : null;
        if (propertyOfExtends != null) {
            JsonValue value = propertyOfExtends.getValue();
            if (value != null) {
                List<JsonValue> paths = null;
                if (value instanceof JsonStringLiteral) {
                    JsonStringLiteral stringLiteral = (JsonStringLiteral) value;
                    paths = List.of(stringLiteral);
                }
                else if (value instanceof JsonArray) {
                    JsonArray array = (JsonArray) value;
                    paths = array.getValueList();
                }

                if (paths != null) {
                    return ContainerUtil.mapNotNull(
                        resolveTsConfigFiles(paths),
                        tsConfigFile -> JsUtil.ifNonNullDoElseNull(psiManager.findFile(tsConfigFile),
                            psiFile -> RecursionManager.doPreventingRecursion(tsConfigFile, false, () -> loadTsConfigFile(psiFile)))
                    );
                }
            }
        }

        return List.of();
    }

    /**
     * Non-string entries are skipped. Each string is resolved through the last reference of its
     * TsConfigFileReferenceSet, and only targets that are JSON files with a virtual file are kept,
     * in input order.
     */
    @NotNull
    private static List<VirtualFile> resolveTsConfigFiles(@NotNull List<JsonValue> paths) {
        List<FileReference> fileReferences = ContainerUtil.mapNotNull(paths, path -> {
            if (path instanceof JsonStringLiteral) {
                TsConfigFileReferenceSet fileReferenceSet = new TsConfigFileReferenceSet(((JsonStringLiteral) path).getValue(), (JsonStringLiteral) path);
                return fileReferenceSet.getLastReference();
            }

            return null;
        });
        return ContainerUtil.mapNotNull(
            fileReferences,
            fileReference -> fileReference != null ? JsUtil.ifNonNullDoElseNull(ObjectUtils.tryCast(fileReference.resolve(), JsonFile.class), PsiFile::getVirtualFile) : null
        );
    }

    /**
     * Uses the nearest resolved baseUrl. Without one, it uses the directory of the nearest config
     * that defines "paths", or this config's own directory if none does.
     */
    @Override
    public @NotNull VirtualFile getBaseDirectory() {
        VirtualFile baseUrlFile = getCompilerOptionsBaseUrlFile();
        if (baseUrlFile != null) {
            return baseUrlFile;
        }

        TsConfigImpl nearestTsConfigWithOnePropertyOfPaths = findNearestConfigWithProperty("paths");
        return nearestTsConfigWithOnePropertyOfPaths.getConfigFileDirectory();
    }

    @Override
    public @Nullable VirtualFile getCompilerOptionsBaseUrlFile() {
        // Nearest config in the extends chain that sets compilerOptions.baseUrl
        TsConfigImpl nearestTsConfigWithOnePropertyOfPaths = findNearestConfigWithProperty("baseUrl");
        // If the nearest config that defines baseUrl has a non-string or unresolvable value, this
        // is null even when a farther parent has a usable baseUrl. When no config defines it, the
        // fallback to this config gives its own field.
        return nearestTsConfigWithOnePropertyOfPaths.compilerOptionsBaseUrlFile;
    }

    @Override
    public @NotNull Collection<CompilerOptionsPaths> getCompilerOptionsPaths() {
        // There is no merging: a child's "paths" hides a parent's entirely, and a "paths" value
        // that is not an object yields an empty collection.
        TsConfigImpl nearestTsConfigWithOnePropertyOfPaths = findNearestConfigWithProperty("paths");
        return nearestTsConfigWithOnePropertyOfPaths.compilerOptionsPaths;
    }

    /**
     * A blank baseUrl maps to the config directory, and an absolute one is looked up on the local
     * file system. A relative one resolves against the config directory, so "./src" in /p gives
     * /p/src if that exists and null otherwise.
     */
    private static @Nullable VirtualFile findCompilerOptionsBaseUrlFile(@NotNull VirtualFile configFileDirectory, @Nullable JsonObject compilerOptions) {
        String baseUrl = getCompilerOption("baseUrl", compilerOptions);
        if (baseUrl != null) {
            if (StringUtil.isEmptyOrSpaces(baseUrl)) {
                return configFileDirectory;
            }

            if (FileUtil.isAbsolute(baseUrl)) {
                return LocalFileSystem.getInstance().findFileByPath(baseUrl);
            }
            else {
                return configFileDirectory.findFileByRelativePath(baseUrl);
            }
        }

        return null;
    }

    private @NotNull TsConfigImpl findNearestConfigWithProperty(@NotNull String propertyName) {
        // Only the presence of the key in compilerOptions is tested, not its value type; when no
        // config has it, this config is returned.
        return flatParentConfigs(this)
            .filter(tsConfig -> tsConfig.findCompilerOptionsProperty(propertyName) != null)
            .findFirst()
            .orElse(this);
    }

    /**
     * Pre-order walk: the config itself, then each parent's whole chain in the order
     * getReverseView gives. It ends because parent lists are finite and were built under the
     * recursion guard.
     */
    private static Stream<TsConfigImpl> flatParentConfigs(TsConfigImpl config) {
        return Stream.concat(
            Stream.of(config),
            JsUtil.getReverseView(config.parentConfigs).stream().flatMap(TsConfigImpl::flatParentConfigs)
        );
    }

    @Override
    public @Nullable JsonProperty findCompilerOptionsProperty(@NotNull String name) {
        // Looks only at this file's own compilerOptions; parents are not searched.
        return JsUtil.ifNonNullDoElseNull(compilerOptions, jo -> jo.findProperty(name));
    }

    /**
     * Only string values are returned, so a numeric or array baseUrl is handled as if it were
     * absent.
     */
    private static @Nullable String getCompilerOption(String option, @Nullable JsonObject compilerOptions) {
        JsonProperty jsonProperty = JsUtil.ifNonNullDoElseNull(compilerOptions, jo -> jo.findProperty(option));
        if (jsonProperty != null) {
            return JsUtil.ifNonNullDoElseNull(
                ObjectUtils.tryCast(jsonProperty.getValue(), JsonStringLiteral.class),
                JsonStringLiteral::getValue
            );
        }

        return null;
    }

    @Override
    public @NotNull VirtualFile getConfigFileDirectory() {
        // The directory holding this config file, which is also the last fallback for
        // getBaseDirectory.
        return configFileDirectory;
    }
}
