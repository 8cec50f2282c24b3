/*
 * A PSI element that exposes its expressions as a non-null array.
 */
package com.obriro.javascript.psi.js;

import org.jetbrains.annotations.NotNull;

public interface JsExpressionList extends JsPsiElement {
    @NotNull JsExpression[] getExpressions();
}
