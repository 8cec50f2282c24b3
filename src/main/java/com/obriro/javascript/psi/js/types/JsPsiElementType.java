package com.obriro.javascript.psi.js.types;

import com.obriro.javascript.psi.js.types.impl.JsPsiElementTypeBuilderImpl;
import com.obriro.javascript.psi.js.types.impl.JsPsiElementTypeContext;

import org.jetbrains.annotations.NotNull;

public interface JsPsiElementType extends JsType {
    @NotNull
    default JsPsiElementTypeBuilder calculate(@NotNull JsPsiElementTypeContext typeContext) {
        var calculated = JsPsiElementTypeBuilderImpl.create(JsTypeAny.get(typeContext.getElement()), typeContext);

        return calculated;
    }

    @Override
    default boolean isPsiElementType() {
        return true;
    }
}
