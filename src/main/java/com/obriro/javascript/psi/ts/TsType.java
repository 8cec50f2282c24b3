/*
 * getJsType defers to findJsType, so subtypes override findJsType only; unless they do, the result
 * is JsTypeAny keyed by this element.
 */
package com.obriro.javascript.psi.ts;

import com.obriro.javascript.psi.js.types.JsType;
import com.obriro.javascript.psi.js.types.JsTypeAny;

import org.jetbrains.annotations.NotNull;

public interface TsType extends TsPsiElement {
    @NotNull
    @Override
    default JsType getJsType() {
        return findJsType();
    }

    @NotNull
    default JsType findJsType() {
        return JsTypeAny.get(this);
    }
}
