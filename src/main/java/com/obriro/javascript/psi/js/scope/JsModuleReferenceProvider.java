/*
 * Bridges module names to PSI targets through providers registered on the
 * JavaScript.moduleReferenceProvider extension point. doMultiResolve asks every provider whose
 * isValid accepts the element and concatenates their references. The two-argument multiResolve
 * asks this provider with options 0 and turns each reference into PSI elements with the static
 * helper.
 */
package com.obriro.javascript.psi.js.scope;

import com.obriro.javascript.psi.js.impl.resolve.JsResolveUtil;
import com.intellij.openapi.extensions.ExtensionPointName;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiPolyVariantReference;
import com.intellij.psi.PsiReference;
import com.intellij.psi.ResolveResult;
import com.intellij.psi.impl.source.resolve.reference.impl.providers.FileReference;
import com.intellij.util.containers.ContainerUtil;

import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface JsModuleReferenceProvider {
    ExtensionPointName<JsModuleReferenceProvider> EP_NAME = ExtensionPointName.create("JavaScript.moduleReferenceProvider");

    /**
     * Returns references for a module name
     *
     * @param moduleName module name from import
     * @param element element inside js module name
     * @return references for the module
     */
    PsiReference[] multiResolve(@NotNull String moduleName, @NotNull PsiElement element, int options);

    @NotNull
    default Collection<PsiElement> multiResolve(@NotNull String moduleName, @NotNull PsiElement element) {
        // The result is an unmodifiable list from Stream.toList, and a reference that resolves to
        // nothing adds no elements.
        PsiReference[] references = multiResolve(moduleName, element, 0);
        return Arrays.stream(references)
            .flatMap(ref -> multiResolve(ref).stream())
            .toList();
    }

    @NotNull
    static Collection<PsiElement> multiResolve(@Nullable PsiReference ref) {
        // A FileReference that is not the last path segment gives no targets, so for "lib/util"
        // only the reference for "util" contributes elements.
        if (ref == null || (ref instanceof FileReference fileRef && !fileRef.isLast())) {
            return List.of();
        }
        if (ref instanceof PsiPolyVariantReference psiPolyVariantReference) {
            // Poly-variant references are resolved with incompleteCode false and then filtered by
            // JsResolveUtil.getValidResultNonNullPsiElements.
            ResolveResult[] results = psiPolyVariantReference.multiResolve(false);
            return JsResolveUtil.getValidResultNonNullPsiElements(results);
        }
        // A single-target reference yields an empty list when resolve returns null, otherwise a
        // one-element list.
        return ContainerUtil.createMaybeSingletonList(ref.resolve());
    }

    @NotNull
    static PsiReference[] doMultiResolve(@NotNull String moduleName,
                                         @NotNull PsiElement element,
                                         int options) {
        // Providers are filtered before any resolve call, so one whose isValid rejects the element
        // is never asked; the output keeps extension order, with each provider's references
        // together.
        List<JsModuleReferenceProvider> moduleReferenceProviders = EP_NAME.getExtensionList()
            .stream()
            .filter(provider -> provider.isValid(element))
            .toList();
        return moduleReferenceProviders.stream()
            .flatMap(provider -> Arrays.stream(provider.multiResolve(moduleName, element, options)))
            .toArray(PsiReference[]::new);
    }

    boolean isValid(@NotNull PsiElement element);
}
