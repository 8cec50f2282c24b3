/*
 * Stub contract for parameter lists, adding nothing to the base stub.
 */
package com.obriro.javascript.psi.js.stubs;

import com.obriro.javascript.psi.js.JsParameterList;

public interface JsParameterListStub extends JsStubElement<JsParameterList> {
}
