/*
 * Array named type built from a type element and a caller-given context, reporting "array" as its
 * type string.
 */
package com.obriro.javascript.psi.js;

import com.obriro.javascript.psi.js.types.JsType;

import org.jetbrains.annotations.NotNull;

public class JsTypeArrayImpl extends JsNamedTypeBaseImpl implements JsTypeArray {
    public JsTypeArrayImpl(@NotNull JsType.JsTypePsiElement typePsiElement, @NotNull JsType.Context context) {
        super(typePsiElement, context);
    }

    @Override
    @NotNull
    public String getTypeString() {
        return "array";
    }
}
