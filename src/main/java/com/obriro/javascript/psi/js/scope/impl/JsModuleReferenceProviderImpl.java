package com.obriro.javascript.psi.js.scope.impl;

import com.obriro.javascript.psi.JsPsiUtil;
import com.obriro.javascript.psi.js.impl.JsModuleReferenceSet;
import com.obriro.javascript.psi.js.scope.JsModuleReferenceProvider;
import com.obriro.javascript.psi.ts.scope.impl.TsModuleResolveContextImpl;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiReference;

import org.jetbrains.annotations.NotNull;

/**
 * Gives the path segments of a module name in a JavaScript or TypeScript file as module
 * references: TypeScript files resolve through their tsconfig, other files through the plain
 * JavaScript context.
 */
public final class JsModuleReferenceProviderImpl implements JsModuleReferenceProvider {
    /**
     * The options are the offset of the module name within the element, which the references'
     * ranges start from.
     */
    @Override
    public PsiReference[] multiResolve(@NotNull String moduleName, @NotNull PsiElement element, int options) {
        // TsModuleResolveContextImpl is a JsModuleResolveContextImpl, so both branches fit the one
        // variable. The two constructors take the name and the element in opposite order.
        JsModuleResolveContextImpl moduleResolveContext = JsPsiUtil.isTs(element)
            ? new TsModuleResolveContextImpl(moduleName, element)
            : JsModuleResolveContextImpl.create(element, moduleName);
        return new JsModuleReferenceSet(moduleName, element, options, moduleResolveContext).getAllReferences();
    }

    @Override
    public boolean isValid(@NotNull PsiElement element) {
        // Elements of any other language get no module references from this provider.
        return JsPsiUtil.isJs(element) || JsPsiUtil.isTs(element);
    }
}
