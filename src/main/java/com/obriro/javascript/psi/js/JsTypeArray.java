/*
 * Named type marking array types, with no members of its own.
 */
package com.obriro.javascript.psi.js;

import com.obriro.javascript.psi.js.types.JsNamedType;

public interface JsTypeArray extends JsNamedType {
}
