package com.obriro.javascript.inspections;

import com.obriro.javascript.psi.js.JsImportFrom;
import com.obriro.javascript.psi.js.JsImportName;
import com.obriro.javascript.psi.js.JsImportPsiElement;
import com.obriro.javascript.psi.js.JsImportedBinding;
import com.obriro.javascript.psi.js.JsImportedName;
import com.obriro.javascript.psi.js.impl.resolve.JsResolveUtil;
import com.obriro.javascript.util.JsUtil;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.PsiFile;
import com.intellij.psi.util.PsiTreeUtil;

import java.util.HashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The local names bound by the import statements of one file, each with the module it comes from.
 * Built once per inspection pass, it also remembers how each module specifier resolved, so tags
 * sharing an import resolve its module only once.
 */
final class JSXImportIndex {
    /**
     * How the module of an import binding resolved.
     */
    enum ModuleResolution {
        /** The project's module resolution found the module. */
        RESOLVED,
        /** The project's module resolution was asked and found nothing. */
        UNRESOLVED,
        /** Nothing can be told: the import names no module. */
        UNKNOWN
    }

    /**
     * One local name bound by an import, such as {@code Button} in
     * {@code import { Button } from './ui'}.
     */
    static final class ImportBinding {
        @NotNull
        private final String moduleSpecifier;
        @Nullable
        private final JsImportFrom importFrom;

        private ImportBinding(@NotNull String moduleSpecifier, @Nullable JsImportFrom importFrom) {
            this.moduleSpecifier = moduleSpecifier;
            this.importFrom = importFrom;
        }

        /**
         * The module text without its quotes, e.g. {@code ./ui}; empty when the import names no
         * module.
         */
        @NotNull
        String getModuleSpecifier() {
            return moduleSpecifier;
        }
    }

    @NotNull
    private final Map<String, ImportBinding> bindings;
    @NotNull
    private final Map<String, ModuleResolution> resolutions = new HashMap<>();

    private JSXImportIndex(@NotNull Map<String, ImportBinding> bindings) {
        this.bindings = bindings;
    }

    /**
     * Collects the default, namespace and named bindings of every import statement in the file.
     * When a name is bound twice, the first import wins.
     */
    @NotNull
    static JSXImportIndex build(@NotNull PsiFile file) {
        Map<String, ImportBinding> bindings = new HashMap<>();
        for (JsImportPsiElement importElement : PsiTreeUtil.findChildrenOfType(file, JsImportPsiElement.class)) {
            JsImportFrom importFrom = importElement.getImportFrom();
            String rawSpecifier = importFrom != null ? importFrom.getModuleReferenceString() : null;
            // A missing from-clause or module string becomes an empty specifier, so the names are
            // still indexed and later resolve to UNKNOWN.
            String moduleSpecifier = rawSpecifier != null ? JsUtil.doUnwrapName(rawSpecifier) : "";

            // Default and namespace bindings go in before named ones, so they win a name clash
            // within one statement.
            for (JsImportedBinding importedBinding : importElement.getImportedBindings()) {
                addBinding(bindings, importedBinding.getName(), moduleSpecifier, importFrom);
            }
            for (JsImportName importName : importElement.getImportNames()) {
                addBinding(bindings, getLocalName(importName), moduleSpecifier, importFrom);
            }
        }
        return new JSXImportIndex(bindings);
    }

    /**
     * The binding that brings the given name into the file, or null when no import binds it.
     */
    @Nullable
    ImportBinding findBinding(@NotNull String name) {
        return bindings.get(name);
    }

    /**
     * Resolves the binding's module through the project's module resolution; the outcome is kept
     * per module specifier for the life of this index.
     */
    @NotNull
    ModuleResolution resolveModule(@NotNull ImportBinding binding) {
        // Results are keyed by specifier text alone, so two imports of './ui' share one result and
        // every empty specifier shares UNKNOWN.
        ModuleResolution resolution = resolutions.get(binding.moduleSpecifier);
        if (resolution == null) {
            resolution = doResolveModule(binding);
            resolutions.put(binding.moduleSpecifier, resolution);
        }
        return resolution;
    }

    @NotNull
    private static ModuleResolution doResolveModule(@NotNull ImportBinding binding) {
        JsImportFrom importFrom = binding.importFrom;
        // The empty check also covers a from-clause that yields no module string, so resolution
        // runs only with real module text.
        if (importFrom == null || binding.moduleSpecifier.isEmpty()) {
            return ModuleResolution.UNKNOWN;
        }
        // Any resolved target counts as RESOLVED; an empty result means resolution ran and found
        // nothing.
        return JsResolveUtil.resolveModules(importFrom).isEmpty() ? ModuleResolution.UNRESOLVED : ModuleResolution.RESOLVED;
    }

    @Nullable
    private static String getLocalName(@NotNull JsImportName importName) {
        // An alias takes precedence: in { Button as B } the local name is B, not Button.
        JsImportedName alias = PsiTreeUtil.getStubChildOfType(importName, JsImportedName.class);
        return alias != null ? alias.getName() : importName.getReferenceName();
    }

    private static void addBinding(@NotNull Map<String, ImportBinding> bindings,
                                   @Nullable String localName,
                                   @NotNull String moduleSpecifier,
                                   @Nullable JsImportFrom importFrom) {
        // Null or empty names are skipped, so no empty key enters the map.
        if (StringUtil.isEmpty(localName)) {
            return;
        }
        // putIfAbsent keeps the binding from the first import traversed and drops later
        // duplicates.
        bindings.putIfAbsent(localName, new ImportBinding(moduleSpecifier, importFrom));
    }
}
