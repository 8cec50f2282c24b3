/*
 * Supplies module-resolution settings: a node module finder, a directory resolver, suffixes,
 * compiler option paths and a config directory. Most defaults throw, so implementations must
 * override each method their callers reach; getSuffixes, which gives an empty collection, and
 * hasParent have working defaults.
 */
package com.obriro.javascript.psi.js.scope;

import com.obriro.javascript.framework.nodejs.JsNodeModuleFinder;
import com.obriro.javascript.psi.js.scope.impl.JsModuleDirectoryResolver;
import com.obriro.javascript.util.JsUtil;
import com.intellij.openapi.vfs.VirtualFile;

import java.util.Collection;
import java.util.Collections;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface JsModuleResolveContext {
    @NotNull
    JsNodeModuleFinder getNodeModuleFinder();

    @NotNull
    default JsModuleDirectoryResolver getModuleDirectoryResolver() {
        throw JsUtil.unsupportedOperationException();
    }

    default boolean isNodeModules() {
        throw JsUtil.unsupportedOperationException();
    }

    @Nullable
    default VirtualFile getVirtualFile() {
        throw JsUtil.unsupportedOperationException();
    }

    default boolean hasParent() {
        // True exactly when there is no virtual file; it relies on getVirtualFile being
        // overridden, since that default throws.
        return getVirtualFile() == null;
    }

    @NotNull
    default Collection<String> getSuffixes() {
        return Collections.emptyList();
    }

    @NotNull
    default Collection<String> getCompilerOptionsPaths(String moduleName) {
        throw JsUtil.unsupportedOperationException();
    }

    @Nullable
    default VirtualFile getConfigFileDirectory() {
        throw JsUtil.unsupportedOperationException();
    }
}
