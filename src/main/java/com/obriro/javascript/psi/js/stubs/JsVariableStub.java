/*
 * Named stub for variables that also records whether the variable has code-block scope.
 */
package com.obriro.javascript.psi.js.stubs;

import com.obriro.javascript.psi.js.JsVariable;

public interface JsVariableStub<T extends JsVariable> extends JsNamedStub<T> {
    boolean isCodeBlockScope();
}
