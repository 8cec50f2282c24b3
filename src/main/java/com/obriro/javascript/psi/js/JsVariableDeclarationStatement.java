/*
 * Declaration statement listing its variables and, separately, its field variables, both as
 * non-null arrays.
 */
package com.obriro.javascript.psi.js;

import org.jetbrains.annotations.NotNull;

public interface JsVariableDeclarationStatement extends JsStatement {
    @NotNull
    JsVariable[] getVariables();

    @NotNull
    JsVariable[] getFieldVariables();
}
