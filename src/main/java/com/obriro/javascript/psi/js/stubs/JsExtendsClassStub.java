/*
 * Stub for an extends-class clause, bound to the JsExtendsClass element type.
 */
package com.obriro.javascript.psi.js.stubs;

import com.obriro.javascript.psi.js.JsExtendsClass;

public interface JsExtendsClassStub extends JsStubElement<JsExtendsClass>
{
}
