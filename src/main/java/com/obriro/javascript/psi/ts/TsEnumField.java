/*
 * Field whose getType default forwards to the getType TsField inherits; it may return null.
 */
package com.obriro.javascript.psi.ts;

import com.obriro.javascript.psi.js.types.JsType;

import org.jetbrains.annotations.Nullable;

public interface TsEnumField extends TsField {
    @Override
    @Nullable
    default JsType getType() {
        return TsField.super.getType();
    }
}
