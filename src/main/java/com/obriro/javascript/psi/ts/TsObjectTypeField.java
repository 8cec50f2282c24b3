/*
 * Field kind whose defaults report PUBLIC access and non-optional without consulting the element;
 * implementations may override either.
 */
package com.obriro.javascript.psi.ts;

import com.obriro.javascript.psi.js.JsAttributeList;

import org.jetbrains.annotations.NotNull;

public interface TsObjectTypeField extends TsField {
    @NotNull
    @Override
    default JsAttributeList.AccessModifier getAccessModifier() {
        return JsAttributeList.AccessModifier.PUBLIC;
    }
    
    @Override
    default boolean isOptional() {
        return false;
    }
}
