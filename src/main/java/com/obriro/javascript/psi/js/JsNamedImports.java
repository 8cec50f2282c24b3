/*
 * A named-import group whose getImportNames throws until an implementation overrides it.
 */
package com.obriro.javascript.psi.js;

import com.obriro.javascript.util.JsUtil;

import org.jetbrains.annotations.NotNull;

public interface JsNamedImports extends JsPsiElement {
    default @NotNull JsImportName[] getImportNames() {
        throw JsUtil.unsupportedOperationException();
    }
}
