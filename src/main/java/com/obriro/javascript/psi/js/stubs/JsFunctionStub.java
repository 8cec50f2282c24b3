/*
 * Named stub contract for functions, exposing constructor, getter and setter flags to stub
 * consumers.
 */
package com.obriro.javascript.psi.js.stubs;

import com.obriro.javascript.psi.js.JsFunction;

public interface JsFunctionStub<T extends JsFunction> extends JsNamedStub<T> {
   boolean isConstructor();

   boolean isGet();

   boolean isSet();
}
