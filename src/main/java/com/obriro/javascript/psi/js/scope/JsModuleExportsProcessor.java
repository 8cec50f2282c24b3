/*
 * Extension point contract, looked up under the JavaScript.moduleExportsProcessor name, for
 * feeding a module's exports through a JsPsiScopeProcessor and for streaming the PSI elements a
 * JavaScript element exports.
 */
package com.obriro.javascript.psi.js.scope;

import com.intellij.openapi.extensions.ExtensionPointName;
import com.intellij.psi.PsiElement;

import java.util.stream.Stream;

import org.jetbrains.annotations.NotNull;

public interface JsModuleExportsProcessor {
    @NotNull
    ExtensionPointName<JsModuleExportsProcessor> EP_NAME = ExtensionPointName.create("JavaScript.moduleExportsProcessor");

    boolean process(@NotNull PsiElement element, @NotNull JsPsiScopeProcessor processor);

    @NotNull
    Stream<PsiElement> resolveModuleExports(@NotNull PsiElement jsElement);
}
