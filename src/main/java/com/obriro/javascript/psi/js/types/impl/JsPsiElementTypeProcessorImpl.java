/*
 * Wraps another processor so that plain types reach it unchanged, while PSI element types are
 * first expanded by the converter. Each resulting builder is then handed to the wrapped processor
 * through the builder overload. Nothing is stored between calls besides the two collaborators.
 */
package com.obriro.javascript.psi.js.types.impl;

import com.obriro.javascript.psi.js.types.JsPsiElementType;
import com.obriro.javascript.psi.js.types.JsType;
import com.intellij.util.ObjectUtils;

import org.jetbrains.annotations.NotNull;

public final class JsPsiElementTypeProcessorImpl implements JsPsiElementTypeProcessor {
    @NotNull private final JsPsiElementTypeProcessor psiElementTypeProcessor;
    @NotNull private final JsPsiElementTypeConverter psiElementTypeConverter;

    @Override
    public void process(@NotNull JsType type, @NotNull JsPsiElementTypeContext psiElementTypeContext) {
        // tryCast yields null when the type is not a JsPsiElementType, so the first branch
        // receives every other type as it is.
        JsPsiElementType psiElementType = ObjectUtils.tryCast(type, JsPsiElementType.class);
        if (psiElementType == null) {
            psiElementTypeProcessor.process(type, psiElementTypeContext);
        } else {
            // Each builder in the converted collection goes through the default process(builder)
            // overload, which splits it back into a type and its context.
            psiElementTypeConverter.convert(psiElementType, psiElementTypeContext).get().forEach(psiElementTypeProcessor::process);
        }
    }

    public JsPsiElementTypeProcessorImpl(
            @NotNull JsPsiElementTypeProcessor psiElementTypeProcessor,
            @NotNull JsPsiElementTypeConverter psiElementTypeConverter
    ) {
        // The null checks enforce the non-null annotations at runtime, so a bad argument fails at
        // construction rather than on the first process call.
        if (psiElementTypeProcessor == null) {
            throw new NullPointerException("psiElementTypeProcessor is marked non-null but is null");
        }
        if (psiElementTypeConverter == null) {
            throw new NullPointerException("psiElementTypeConverter is marked non-null but is null");
        }
        this.psiElementTypeProcessor = psiElementTypeProcessor;
        this.psiElementTypeConverter = psiElementTypeConverter;
    }
}
