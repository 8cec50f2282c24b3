package com.obriro.javascript.config;

import com.intellij.json.psi.JsonProperty;
import com.intellij.openapi.vfs.VirtualFile;

import java.util.Collection;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * TS config.
 *
 */
public interface TsConfig
{
    /**
     * Returns base directory of this config.
     *
     * @return base directory of this config
     */
    @NotNull
    VirtualFile getBaseDirectory();

    /**
     * Returns {@code compilerOptions.baseUrl} file from config.
     *
     * @return {@code baseUrl} file from config
     */
    @Nullable
    VirtualFile getCompilerOptionsBaseUrlFile();

    /**
     * Returns config's {@code compilerOptions.paths} entries.
     *
     * @return {@code compilerOptions.paths} entries
     */
    @NotNull
    Collection<CompilerOptionsPaths> getCompilerOptionsPaths();

    /**
     * Returns base/config directory file of this config file.
     *
     * @return base/config directory file of this config file
     */
    @NotNull
    VirtualFile getConfigFileDirectory();

    /**
     * Returns JSON property of {@code compilerOptions/key} from this config.
     *
     * @param key property key
     *
     * @return JSON property of {@code compilerOptions/key} from this config
     */
    @Nullable
    JsonProperty findCompilerOptionsProperty(@NotNull String key);

    /**
     * Entry of a {@code jsconfig/tsconfig} file's {@code compilerOptions.paths} value.
     *
     * @param key                        key of {@code compilerOptions.paths} entry
     * @param values                     values of given {@link CompilerOptionsPaths#key}
     */
    record CompilerOptionsPaths(String key, @NotNull Collection<String> values)
    {
    }
}
