/*
 * An if statement with a condition, where the then branch and the else branch may each be null.
 */
package com.obriro.javascript.psi.js;

import org.jetbrains.annotations.Nullable;

public interface JsIfStatement extends JsStatement, JsCondition<JsStatement> {
    @Nullable
    JsStatement getIfStatement();

    @Nullable
    JsStatement getElseStatement();
}
