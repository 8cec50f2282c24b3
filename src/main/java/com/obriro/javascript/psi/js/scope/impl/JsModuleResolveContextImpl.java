/*
 * Holds the starting point of a module lookup (the module path, the requesting PSI element, the
 * file extensions to try and an optional TsConfig) and answers the resolver's queries from these
 * values. Compiler option paths and the config base directory come from the TsConfig when one is
 * given. The node module finder is built from the element and the extensions on each call. Every
 * @NotNull argument and result goes through reportNull, which throws instead of letting null
 * through.
 */
package com.obriro.javascript.psi.js.scope.impl;

import com.obriro.javascript.config.TsConfig;
import com.obriro.javascript.framework.nodejs.JsNodeModuleFinder;
import com.obriro.javascript.psi.js.impl.resolve.JsResolveUtil;
import com.obriro.javascript.psi.js.scope.JsModuleResolveContext;
import com.obriro.javascript.util.JsUtil;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiElement;

import java.util.Collection;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * @see JsModuleResolveContext
 */
public class JsModuleResolveContextImpl implements JsModuleResolveContext {
    @NotNull
    protected final String modulePath;
    @NotNull
    protected final PsiElement psiElement;
    @NotNull
    private final String[] allExtensions;
    /**
     * Field initializers run before the constructor body assigns the fields below, so the resolver
     * receives this while modulePath, psiElement, allExtensions and config are still null, and it
     * must not read them during its own construction.
     */
    @NotNull
    private final JsModuleDirectoryResolver moduleDirectoryResolver = new JsModuleDirectoryResolver(this);
    @Nullable
    protected final TsConfig config;

    /**
     * Uses the combined JavaScript and TypeScript extension list and no TsConfig, so every
     * config-dependent query takes its no-config path.
     */
    @NotNull
    static JsModuleResolveContextImpl create(@NotNull PsiElement psiElement, @NotNull String modulePath) {
        return new JsModuleResolveContextImpl(modulePath, psiElement, JsResolveUtil.JS_TS_FILE_EXTENSIONS, null);
    }

    @Override
    public @NotNull
    Collection<String> getCompilerOptionsPaths(String moduleName) {
        // With a config, JsResolveUtil supplies the paths for moduleName; without one, the
        // List::of supplier gives an empty immutable list.
        Collection<String> result = JsUtil.ifNonNullDoElseGet(config, config -> JsResolveUtil.getCompilerOptionsPaths(config, moduleName), List::of);

        // A null result from either branch becomes an IllegalStateException that names this method
        // (reportNull id 2).
        if (result == null) {
            reportNull(2);
        }

        return result;
    }

    @Override
    public @Nullable VirtualFile getConfigFileDirectory() {
        return JsUtil.ifNonNullDoElseNull(config, TsConfig::getBaseDirectory);
    }

    @Override
    public @NotNull JsNodeModuleFinder getNodeModuleFinder() {
        // Nothing is cached here, because JsNodeModuleFinder.create runs on every call; it reads
        // through the accessors, so their null checks apply.
        JsNodeModuleFinder result = JsNodeModuleFinder.create(getPsiElement(), getAllExtensions());

        if (result == null) {
            reportNull(3);
        }

        return result;
    }

    @Override
    public boolean isNodeModules() {
        return true;
    }

    @Override
    @Nullable
    public VirtualFile getVirtualFile() {
        return null;
    }

    @NotNull
    public PsiElement getPsiElement() {
        PsiElement result = this.psiElement;
        if (result == null) {
            reportNull(7);
        }

        return result;
    }

    @NotNull
    public String[] getAllExtensions() {
        String[] result = this.allExtensions;
        if (result == null) {
            reportNull(8);
        }

        return result;
    }

    public JsModuleResolveContextImpl(@NotNull String modulePath, @NotNull PsiElement psiElement, @NotNull String[] allExtensions, @Nullable TsConfig config) {
        super();
        if (modulePath == null) {
            reportNull(4);
        }

        if (psiElement == null) {
            reportNull(5);
        }

        if (allExtensions == null) {
            reportNull(6);
        }

        this.modulePath = modulePath;
        this.psiElement = psiElement;
        this.allExtensions = allExtensions;
        this.config = config;
    }

    @Override
    @NotNull
    public JsModuleDirectoryResolver getModuleDirectoryResolver() {
        JsModuleDirectoryResolver result = this.moduleDirectoryResolver;
        if (result == null) {
            reportNull(9);
        }

        return result;
    }

    private static void reportNull(int id) {
        int argCount = (id == 2 || id == 3
                || id == 7
                || id == 8
                || id == 9) ? 2 : 3;
        String format = (id == 2 || id == 3
                || id == 7
                || id == 8
                || id == 9) ?
                "@NotNull method %s.%s must not return null" : "Argument for @NotNull parameter '%s' of %s.%s must not be null";
        Object[] args = new Object[argCount];
        switch (id) {
            case 1:
            case 4:
                args[0] = "modulePath";
                break;
            case 2:
            case 3:
            case 7:
            case 8:
            case 9:
                args[0] = "com/obriro/javascript/psi/js/scope/impl/JsModuleResolveContextImpl";
                break;
            case 5:
                args[0] = "psiElement";
                break;
            case 6:
                args[0] = "allExtensions";
                break;
            default:
                args[0] = "psiElement";
        }

        switch (id) {
            case 2:
                args[1] = "getCompilerOptionsPaths";
                break;
            case 3:
                args[1] = "getNodeModuleFinder";
                break;
            case 7:
                args[1] = "getPsiElement";
                break;
            case 8:
                args[1] = "getAllExtensions";
                break;
            case 9:
                args[1] = "getModuleDirectoryResolver";
                break;
            default:
                args[1] = "com/obriro/javascript/psi/js/scope/impl/JsModuleResolveContextImpl";
        }

        // Return-value ids leave args at two slots, so they write no third entry; ids not listed,
        // such as 1, are reported against create.
        switch (id) {
            case 2:
            case 3:
            case 7:
            case 8:
            case 9:
                break;
            case 4:
            case 5:
            case 6:
                args[2] = "<init>";
                break;
            default:
                args[2] = "create";
        }

        String message = String.format(format, args);
        RuntimeException exception;
        switch (id) {
            case 2:
            case 3:
            case 7:
            case 8:
            case 9:
                exception = new IllegalStateException(message);
                break;
            default:
                exception = new IllegalArgumentException(message);
        }

        throw exception;
    }

}
