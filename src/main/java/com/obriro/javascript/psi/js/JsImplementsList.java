/*
 * Lists extends-clause entries, both as PSI elements and as name strings.
 */
package com.obriro.javascript.psi.js;

import org.jetbrains.annotations.NotNull;

public interface JsImplementsList extends JsPsiElement {
    @NotNull
    JsExtendsClass[] getJsExtendsClasses();

    @NotNull String[] getJsExtendsClassNames();
}
