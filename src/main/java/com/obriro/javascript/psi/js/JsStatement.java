/*
 * Base for statements; both accessors default to null, so a statement lacking an expression or
 * declaration need not override them.
 */
package com.obriro.javascript.psi.js;

import org.jetbrains.annotations.Nullable;

public interface JsStatement extends JsPsiElement {
    @Nullable
    default JsExpression getExpression() {
        return null;
    }

    @Nullable
    default JsVariableDeclarationStatement getVariableDeclaration() {
        return null;
    }
}
