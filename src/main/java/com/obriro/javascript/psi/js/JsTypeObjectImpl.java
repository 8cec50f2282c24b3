/*
 * Final named type for objects, built from a type element and a context and always reporting
 * "object" as its type string.
 */
package com.obriro.javascript.psi.js;

import com.obriro.javascript.psi.js.types.JsType;

import org.jetbrains.annotations.NotNull;

public final class JsTypeObjectImpl extends JsNamedTypeBaseImpl {

    public JsTypeObjectImpl(@NotNull JsType.JsTypePsiElement typePsiElement,
                            @NotNull JsType.Context context) {
        super(typePsiElement, context);
    }

    @Override
    @NotNull
    public String getTypeString() {
        return "object";
    }
}
