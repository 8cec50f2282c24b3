/*
 * Named type for a string literal, always built in the shared Context.INSTANCE and reporting
 * "string" as its type string.
 */
package com.obriro.javascript.psi.js;

import com.obriro.javascript.psi.js.types.JsLiteralType;
import com.obriro.javascript.psi.js.types.JsType;

import org.jetbrains.annotations.NotNull;

/**
 * Represents string literal NamedType psi element
 */

public class JsStringLiteralType extends JsNamedTypeBaseImpl implements JsLiteralType<String> {
    public JsStringLiteralType(@NotNull JsType.JsTypePsiElement jsTypePsiElement) {
        // No context parameter is taken, unlike the array and object types, which receive theirs
        // from the caller.
        super(jsTypePsiElement, JsType.Context.INSTANCE);
    }

    @Override
    @NotNull
    public String getTypeString() {
        return "string";
    }
}
