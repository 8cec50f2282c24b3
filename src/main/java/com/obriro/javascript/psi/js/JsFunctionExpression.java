/*
 * A function in expression position, combining both contracts.
 */
package com.obriro.javascript.psi.js;

import org.jetbrains.annotations.Nullable;

public interface JsFunctionExpression extends JsFunction, JsExpression {
    @Nullable
    JsPsiElement getBeingInitialized();
}
