/*
 * Parameter stub that reuses the variable stub contract bound to JsParameter.
 */
package com.obriro.javascript.psi.js.stubs;

import com.obriro.javascript.psi.js.JsParameter;

public interface JsParameterStub extends JsVariableStub<JsParameter> {
}
