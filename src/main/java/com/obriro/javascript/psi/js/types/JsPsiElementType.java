/*
 * Marks a type that is computed from a PSI element. isPsiElementType reports true. The default
 * calculate wraps JsTypeAny of the context's element in a builder that carries the same context.
 */
package com.obriro.javascript.psi.js.types;

import com.obriro.javascript.psi.js.types.impl.JsPsiElementTypeBuilderImpl;
import com.obriro.javascript.psi.js.types.impl.JsPsiElementTypeContext;

import org.jetbrains.annotations.NotNull;

public interface JsPsiElementType extends JsType {
    @NotNull
    default JsPsiElementTypeBuilder calculate(@NotNull JsPsiElementTypeContext typeContext) {
        return JsPsiElementTypeBuilderImpl.create(JsTypeAny.get(typeContext.getElement()), typeContext);
    }

    @Override
    default boolean isPsiElementType() {
        return true;
    }
}
