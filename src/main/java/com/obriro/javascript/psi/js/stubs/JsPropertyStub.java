/*
 * Named stub contract for JsProperty elements; the property element type creates these.
 */
package com.obriro.javascript.psi.js.stubs;

import com.obriro.javascript.psi.js.JsProperty;

public interface JsPropertyStub extends JsNamedStub<JsProperty> {
}
