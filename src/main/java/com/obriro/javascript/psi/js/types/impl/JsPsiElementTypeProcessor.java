/*
 * Callback that receives a JS type together with the context in which that type is to be
 * interpreted.
 */
package com.obriro.javascript.psi.js.types.impl;

import com.obriro.javascript.psi.js.types.JsPsiElementTypeBuilder;
import com.obriro.javascript.psi.js.types.JsType;

import org.jetbrains.annotations.NotNull;

public interface JsPsiElementTypeProcessor {
    void process(@NotNull JsType type, @NotNull JsPsiElementTypeContext psiElementTypeContext);

    /**
     * Lets a whole builder be passed in by unpacking its type and its type context.
     */
    default void process(@NotNull JsPsiElementTypeBuilder psiElementTypeBuilder) {
        process(psiElementTypeBuilder.getType(), psiElementTypeBuilder.getTypeContext());
    }
}
