/*
 * One extends-clause entry, with a non-null expression and text that may be null.
 */
package com.obriro.javascript.psi.js;

import com.obriro.javascript.psi.ts.TsPsiElement;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface JsExtendsClass extends TsPsiElement {
    @NotNull JsExpression getExtendsExpression();

    @Nullable String getExtendsExpressionText();
}
