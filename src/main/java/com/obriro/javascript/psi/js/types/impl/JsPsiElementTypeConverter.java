/*
 * Resolves a JsPsiElementType into a flat Collection of type builders, expanding by recursion any
 * resolved type that is itself an element type.
 */
package com.obriro.javascript.psi.js.types.impl;

import com.obriro.javascript.psi.js.types.JsPsiElementType;
import com.obriro.javascript.psi.js.types.JsPsiElementTypeBuilder;
import com.obriro.javascript.util.JsUtil;
import com.intellij.util.ObjectUtils;

import org.jetbrains.annotations.NotNull;

public class JsPsiElementTypeConverter {
    @NotNull
    public static JsPsiElementTypeConverter create() {
        return new JsPsiElementTypeConverter();
    }

    @NotNull
    public JsPsiElementTypeBuilderImpl.Collection convert(@NotNull JsPsiElementType psiElementType, @NotNull JsPsiElementTypeContext psiElementTypeContext) {
        JsPsiElementTypeBuilder psiElementTypeBuilder = psiElementType.calculate(psiElementTypeContext);

        // nested element types are expanded recursively into their resolved builders
        psiElementTypeBuilder = psiElementTypeBuilder.convert(
                typeBuilder -> JsUtil.ifNonNullDoElse(ObjectUtils.tryCast(typeBuilder.getType(), JsPsiElementType.class),
                        type -> JsPsiElementTypeBuilderImpl.Collection.create(convert(type, typeBuilder.getTypeContext()).get()),
                        typeBuilder));
        // The collector is seeded with the requested element type first, so the returned
        // Collection starts with it, followed by the resolved leaves in order.
        JsPsiElementTypeCollector psiElementTypeCollector = this.createPsiElementTypeCollector(psiElementType, psiElementTypeContext);
        // Passing the caller's context makes each leaf report the caller's file together with its
        // own element where it has one.
        psiElementTypeBuilder.process(psiElementTypeCollector, psiElementTypeContext);
        return psiElementTypeCollector.getCollection();
    }

    @NotNull
    protected JsPsiElementTypeCollector createPsiElementTypeCollector(@NotNull JsPsiElementType psiElementType, @NotNull JsPsiElementTypeContext psiElementTypeContext) {
        JsPsiElementTypeCollector psiElementTypeCollector = new JsPsiElementTypeCollector();
        psiElementTypeCollector.process(psiElementType, psiElementTypeContext);
        return psiElementTypeCollector;
    }

    protected JsPsiElementTypeConverter() {
    }
}
