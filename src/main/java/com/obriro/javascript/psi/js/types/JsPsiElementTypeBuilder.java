/*
 * A type under construction together with its context. process hands it to a processor, and
 * convert returns the builder produced by a Converter function.
 */
package com.obriro.javascript.psi.js.types;

import com.obriro.javascript.psi.js.types.impl.JsPsiElementTypeContext;
import com.obriro.javascript.psi.js.types.impl.JsPsiElementTypeProcessor;

import java.util.function.Function;

import org.jetbrains.annotations.NotNull;

public interface JsPsiElementTypeBuilder {
    /**
     * Both getters default to null, so callers must handle builders that carry no type or no
     * context.
     */
    default JsType getType() {
        return null;
    }

    default JsPsiElementTypeContext getTypeContext() {
        return null;
    }

    void process(@NotNull JsPsiElementTypeProcessor processor, @NotNull JsPsiElementTypeContext context);

    @NotNull
    JsPsiElementTypeBuilder convert(@NotNull Converter converter);

    public static interface Converter extends Function<JsPsiElementTypeBuilder, JsPsiElementTypeBuilder> {
    }
}
