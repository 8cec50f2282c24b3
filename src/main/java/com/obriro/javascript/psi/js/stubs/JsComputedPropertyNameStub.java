/*
 * Marker stub interface for computed property names, adding no members to JsStubElement.
 */
package com.obriro.javascript.psi.js.stubs;

import com.obriro.javascript.psi.js.JsComputedPropertyName;

public interface JsComputedPropertyNameStub extends JsStubElement<JsComputedPropertyName>
{
}
