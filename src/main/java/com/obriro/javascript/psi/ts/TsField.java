/*
 * Extends JsField with no members; TsEnumField and TsObjectTypeField build on it.
 */
package com.obriro.javascript.psi.ts;

import com.obriro.javascript.psi.js.JsField;

public interface TsField extends JsField {
}
