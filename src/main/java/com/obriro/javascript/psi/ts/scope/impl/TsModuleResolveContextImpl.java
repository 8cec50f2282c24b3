/*
 * Module resolution context for TypeScript. It hands the path and PSI element to the JavaScript
 * base along with the JS and TS file extensions and the tsconfig found for that element. It
 * supplies TypeScript directory resolvers and no suffixes.
 */
package com.obriro.javascript.psi.ts.scope.impl;

import com.obriro.javascript.config.TsConfigImpl;
import com.obriro.javascript.psi.js.scope.impl.JsModuleDirectoryResolver;
import com.obriro.javascript.psi.js.scope.impl.JsModuleResolveContextImpl;
import com.obriro.javascript.psi.ts.scope.TsModuleResolveContext;
import com.obriro.javascript.util.TsUtil;
import com.intellij.psi.PsiElement;

import java.util.Collection;
import java.util.Collections;

import org.jetbrains.annotations.NotNull;

public final class TsModuleResolveContextImpl extends JsModuleResolveContextImpl implements
        TsModuleResolveContext {
    public TsModuleResolveContextImpl(@NotNull String path, @NotNull PsiElement context) {
        // The config is looked up once, here, from the same element that serves as context, and is
        // fixed for this context's lifetime.
        super(path, context, TsUtil.getJsTsFileExtensions(), TsConfigImpl.getTsConfig(context));
    }

    @Override
    public @NotNull JsModuleDirectoryResolver getModuleDirectoryResolver() {
        // A new resolver bound to this context is built on each call; nothing is cached.
        return new TsModuleDirectoryResolver(this);
    }

    @Override
    public @NotNull Collection<String> getSuffixes() {
        // An empty list, so no extra name suffixes are offered when resolving under this context.
        return Collections.emptyList();
    }
}
