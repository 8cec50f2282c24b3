/*
 * Import clause contract. The module name and the named-import group are abstract and may be null.
 * The import-name and imported-binding arrays throw until an implementation overrides them.
 */
package com.obriro.javascript.psi.js;

import com.obriro.javascript.util.JsUtil;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface JsImportPsiElement extends JsImportExportPsiElement {
    default @NotNull JsImportName[] getImportNames() {
        throw JsUtil.unsupportedOperationException();
    }

    default @NotNull JsImportedBinding[] getImportedBindings() {
        throw JsUtil.unsupportedOperationException();
    }

    @Nullable String getImportModuleName();

    @Nullable JsNamedImports getNamedImports();
}
